/*
 * Keeps the one Application object in a static field so that code without a Context can reach
 * resources; instance() returns null until onCreate has run.
 */
package com.dalvatia.events;

import android.app.Application;

/**
 * The application object. Parameters reads its string resources through instance(), so it is
 * kept from onCreate on.
 */
public class MyApplication extends Application {

	private static MyApplication sInstance;

	public static MyApplication instance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}
}

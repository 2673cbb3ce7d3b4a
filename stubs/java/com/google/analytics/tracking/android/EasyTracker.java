// Stand-in for Google Analytics v3's EasyTracker (not served): logs what it is given.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * Only logs; the library reports the screen to Google Analytics.
	 */
	public void activityStart(Activity activity) {
		Log.i("EasyTracker stand-in", "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i("EasyTracker stand-in", "stop " + activity.getClass().getSimpleName());
	}
}

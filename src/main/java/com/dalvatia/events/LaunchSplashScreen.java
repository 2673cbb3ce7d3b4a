/*
 * Splash screen that closes itself after a delay read from Parameters.
 */
package com.dalvatia.events;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * Shown over MainActivity on a plain start for splash_screen_time milliseconds, then finishes.
 */
public class LaunchSplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		// The Handler is bound to the main looper here, so finish runs on the UI thread once the
		// delay has passed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, Parameters.getSplashScreenTime());
	}
}

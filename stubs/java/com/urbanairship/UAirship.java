// Stand-in for Urban Airship (not served): its analytics log what they are given.
package com.urbanairship;

import android.app.Activity;
import android.util.Log;

public class UAirship {

	public static class Analytics {
		/**
		 * Only logs; the library records the start in its analytics.
		 */
		public void activityStarted(Activity activity) {
			Log.i("UAirship stand-in", "started " + activity.getClass().getSimpleName());
		}

		public void activityStopped(Activity activity) {
			Log.i("UAirship stand-in", "stopped " + activity.getClass().getSimpleName());
		}
	}

	private static final UAirship INSTANCE = new UAirship();
	private final Analytics mAnalytics = new Analytics();

	public static UAirship shared() {
		return INSTANCE;
	}

	public Analytics getAnalytics() {
		return mAnalytics;
	}
}

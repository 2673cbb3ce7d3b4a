// Stand-in for Flurry Analytics (not served): logs what it is given.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "Flurry stand-in";

	/**
	 * Ignores the API key and only logs; Flurry starts a reporting session.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "start session " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "end session " + context.getClass().getSimpleName());
	}

	public static void onPageView() {
		Log.i(TAG, "page view");
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventId + " " + parameters);
	}
}

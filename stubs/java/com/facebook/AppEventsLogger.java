// Stand-in for the Facebook SDK's app events logger (not the real SDK): logs the activation.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	/**
	 * Only logs here; the Facebook SDK reports the activation to Facebook.
	 */
	public static void activateApp(Context context, String applicationId) {
		Log.i("Facebook stand-in", "activateApp " + applicationId);
	}
}

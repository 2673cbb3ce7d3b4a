// Stand-in for the Facebook SDK's sign-in session (not the real SDK, which is not served): a
// plain stand-in of the sign-in service. Opening a session always succeeds, as a stand-in user.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Session {

	public interface StatusCallback {
		void call(Session session, Exception exception);
	}

	private boolean mOpened = false;

	/**
	 * Always opens on the next main-looper turn and ignores allowLoginUI; the SDK may need a login
	 * or fail.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		final Session session = new Session();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				session.mOpened = true;
				callback.call(session, null);
			}
		});
		return session;
	}

	public boolean isOpened() {
		return mOpened;
	}
}

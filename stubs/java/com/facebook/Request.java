// Stand-in for the Facebook SDK's Graph request (not the real SDK): a plain stand-in that logs
// what it would post and answers without an error when the session is open.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session mSession;
	private final Callback mCallback;
	private final Bundle mParameters = new Bundle();

	private Request(Session session, Callback callback) {
		mSession = session;
		mCallback = callback;
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		Request request = new Request(session, callback);
		request.mParameters.putParcelable("picture", image);
		return request;
	}

	public Bundle getParameters() {
		return mParameters;
	}

	/**
	 * Sends nothing: only logs, then answers on the main looper with an error only if the session
	 * is closed; the SDK posts to the Graph API.
	 */
	public void executeAsync() {
		Log.i("Facebook stand-in", "photo post, caption: " + mParameters.getString("caption"));
		final Response response = new Response(mSession.isOpened() ? null : "session is not open");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCompleted(response);
			}
		});
	}
}

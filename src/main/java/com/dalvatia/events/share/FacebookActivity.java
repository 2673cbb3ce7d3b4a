/*
 * Share-to-Facebook screen that runs the whole post from onCreate. Opening the active session may
 * show the sign-in UI, an open session leads to post, and every path ends in finishWith, which
 * toasts the outcome and closes the screen. The picture comes from a file path in the intent and
 * the caption from extra_info.
 */
package com.dalvatia.events.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvatia.events.R;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Signs in to Facebook and posts the message (extra "extra_info") with the image saved at extra
 * "imageUri", shows the outcome and finishes.
 */
public class FacebookActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.facebook);
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, Exception exception) {
				// Any callback with the session not open counts as a failed sign-in and ends the
				// screen.
				if (session.isOpened()) {
					post(session);
				} else {
					finishWith("Facebook sign-in failed");
				}
			}
		});
	}

	private void post(Session session) {
		((TextView) findViewById(R.id.facebook_status)).setText("Posting to Facebook");
		// Only the path part of the URI is used, so imageUri is expected to be a file URI.
		Bitmap image = BitmapFactory.decodeFile(Uri.parse(getIntent().getStringExtra("imageUri")).getPath());
		if (image == null) {
			// When the file can't be decoded, the app icon is posted instead, so the upload always
			// has an image.
			image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		}
		Request request = Request.newUploadPhotoRequest(session, image, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				if (response.getError() == null) {
					finishWith("Posted to Facebook");
				} else {
					Log.w("Events", "Facebook post failed: " + response.getError());
					finishWith("Facebook post failed");
				}
			}
		});
		request.getParameters().putString("caption", getIntent().getStringExtra("extra_info"));
		request.executeAsync();
	}

	private void finishWith(String outcome) {
		Toast.makeText(getApplicationContext(), outcome, Toast.LENGTH_SHORT).show();
		finish();
	}
}

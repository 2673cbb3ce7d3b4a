/*
 * Video screen. It sets the title and share panel the same way the image screen does, then streams
 * the URL from the extras with standard controls. It tracks the start at once and the end from the
 * completion listener.
 */
package com.dalvatia.events.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalvatia.events.ImageViewActivity;
import com.dalvatia.events.R;
import com.dalvatia.events.Tracker;
import com.dalvatia.events.share.MediaShareHelper;

/**
 * Plays one video (extra "videoUrl") with its title (extra "videoTitle") and the media share
 * panel. When the video ends it returns RESULT_OK, which tells MainActivity to skip its next page
 * view.
 */
public class VideoViewActivity extends Activity {

	/**
	 * Kept in a field so that the completion listener can track the end under the same title.
	 */
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_view);
		Bundle b = getIntent().getExtras();
		mTitle = b.getString("videoTitle");
		((TextView) findViewById(R.id.media_title)).setText(mTitle);
		MediaShareHelper.mShareString = mTitle;
		ImageViewActivity.showSharePanel(this, findViewById(R.id.share_layout));

		VideoView videoView = (VideoView) findViewById(R.id.media_video);
		videoView.setMediaController(new MediaController(this));
		// Registered before start, so even a very short video reports its completion.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Tracker.trackVideoProgress("videoComplete", mTitle);
				// Leaving any other way, such as Back, keeps the default RESULT_CANCELED.
				setResult(RESULT_OK);
				finish();
			}
		});
		videoView.setVideoURI(Uri.parse(b.getString("videoUrl")));
		videoView.start();
		Tracker.trackVideoProgress("videoStart", mTitle);
	}

	/**
	 * Takes a View so that it fits the signature a layout's onClick attribute requires.
	 */
	public void closeShareLayout(View v) {
		findViewById(R.id.share_layout).setVisibility(View.GONE);
	}
}

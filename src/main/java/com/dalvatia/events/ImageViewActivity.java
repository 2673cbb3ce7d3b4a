/*
 * Full-screen image screen. It reads the title and image URL from the intent extras, loads the
 * image through the shared Volley image loader, records a page view and sets up the share panel.
 * The static showSharePanel is the one place the share buttons are wired, and the share text
 * travels through MediaShareHelper's static field, which is set just before.
 */
package com.dalvatia.events;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dalvatia.events.net.MyVolley;
import com.dalvatia.events.share.MediaShareHelper;

/**
 * Shows one image (extra "imageUrl") with its title (extra "title") and the media share panel.
 */
public class ImageViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_view);
		Bundle b = getIntent().getExtras();
		String title = b.getString("title");
		((TextView) findViewById(R.id.media_title)).setText(title);
		((NetworkImageView) findViewById(R.id.media_image)).setImageUrl(b.getString("imageUrl"),
				MyVolley.getImageLoader());
		// The field is static, so whichever media screen was opened last decides what is shared.
		MediaShareHelper.mShareString = title;
		showSharePanel(this, findViewById(R.id.share_layout));
		Tracker.trackWithPageName("image:detail", title, "imageDetailPage");
	}

	/**
	 * Wires the media share buttons; the share button opens the panel. The video player uses it too.
	 */
	public static void showSharePanel(final Activity activity, final View shareLayout) {
		new MediaShareHelper(activity, shareLayout).setShareListener(shareLayout);
		activity.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	public void closeShareLayout(View v) {
		findViewById(R.id.share_layout).setVisibility(View.GONE);
	}
}

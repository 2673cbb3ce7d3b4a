/*
 * Drives the report mail screen, the video player and the image viewer from MainActivity under
 * Robolectric. Each hand-off is checked by taking the intent the previous activity recorded and
 * building the next activity from it. Started intents come from shadow queues, so each test reads
 * them in the order its clicks produce them.
 */
package com.dalvatia.events;

import static com.dalvatia.events.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dalvatia.events.share.MediaShareHelper;
import com.dalvatia.events.video.VideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Report it, the video player and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	@Test
	public void aReportGoesToAnEmailAppAndAnEmptyOneIsNotSent() throws Exception {
		// Launch extra "4" shows a screen with the report button; its click queues a MailActivity
		// intent that the next line builds into a live activity.
		MainActivity main = AppHost.launch("4", null).get();
		main.findViewById(R.id.reportitbtn).performClick();
		MailActivity mail = Robolectric.buildActivity(MailActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		// With the text box still empty, send only shows a toast; the null check below proves no
		// intent was started, so an empty report never leaves the app.
		mail.findViewById(R.id.send_button).performClick();
		assertEquals("Please write your report first.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(mail).getNextStartedActivity());

		((EditText) mail.findViewById(R.id.report_text)).setText("A lost dog by the river stage");
		mail.findViewById(R.id.send_button).performClick();
		// Sending wraps the mail in a chooser, so the ACTION_SEND intent is read from the
		// chooser's EXTRA_INTENT and not from the started intent itself.
		Intent email = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("reports@dalvatia.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Report it", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("A lost dog by the river stage", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aFinishedVideoReturnsOkAndSkipsTheNextPageView() throws Exception {
		// The log is cleared first so the videoStart and videoComplete lookups cannot match
		// entries left by earlier tests.
		ShadowLog.clear();
		MainActivity main = AppHost.launch("1", null).get();
		main.showVideo("http://127.0.0.1:8765/videos/opening.mp4", "Opening clip");
		// showVideo starts the player for a result, so the intent comes from the for-result queue;
		// the same intent is used below to send the result back to main.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
		VideoView view = (VideoView) video.findViewById(R.id.media_video);
		assertEquals("http://127.0.0.1:8765/videos/opening.mp4", shadowOf(view).getVideoURIString());
		assertEquals("Opening clip", text(video, R.id.media_title));
		assertTrue(NavigationTest.logged("Flurry stand-in", "event videoStart"));

		// Robolectric never plays media, so completion is simulated by calling the registered
		// listener directly with a null player.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(NavigationTest.logged("Flurry stand-in", "event videoComplete"));
		assertTrue(video.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
		// Sending RESULT_OK back to main must leave BaseFragment.shouldFireTracking false, so
		// returning from a finished video records no page view for the screen underneath.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals(false, BaseFragment.shouldFireTracking);
	}

	@Test
	public void theImageViewerShowsTheImageAndShares() throws Exception {
		MainActivity main = AppHost.launch("1", null).get();
		main.showImage("http://127.0.0.1:8765/images/film.png", "Screening & talk");
		ImageViewActivity image = Robolectric.buildActivity(ImageViewActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("Screening & talk", text(image, R.id.media_title));
		final ImageView shown = (ImageView) image.findViewById(R.id.media_image);
		// The image loads asynchronously, so the looper is idled until the ImageView has a
		// drawable, and the share string is checked only after that.
		assertTrue(AppHost.idleUntil(() -> shown.getDrawable() != null));
		assertEquals("Screening & talk", MediaShareHelper.mShareString);

		// Share opens the panel and picking a target hides it again, which is why share is clicked
		// a second time before the pinterestbtn.
		image.findViewById(R.id.share_button).performClick();
		View panel = image.findViewById(R.id.share_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		image.findViewById(R.id.smsbtn).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("Screening & talk", shadowOf(image).getNextStartedActivity().getStringExtra("sms_body"));
		image.findViewById(R.id.share_button).performClick();
		image.findViewById(R.id.pinterestbtn).performClick();
		// That target receives the share string as the title query parameter of the started
		// intent's data URI.
		assertEquals("Screening & talk", shadowOf(image).getNextStartedActivity().getData().getQueryParameter("title"));
	}
}

/*
 * Robolectric tests of the Discover screen, which MainActivity shows when launched with id 1. Each
 * test starts the app fresh and waits for the tiles to arrive from the server. It then checks the
 * row layout, what each tile opens, or the refresh path including a failed load.
 */
package com.dalvatia.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatia.events.articles.ArticlesDetailsFragment;
import com.dalvatia.events.events.EventDetailsActivity;
import com.dalvatia.events.polls.PollsViewFragment;
import com.dalvatia.events.video.VideoViewActivity;
import com.dalvatia.events.weather.WeatherMainFragment;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The Discover tiles and what a tap on each opens. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	MainActivity mActivity;
	/**
	 * The container of tile rows; each child is one row.
	 */
	LinearLayout mTiles;

	@Before
	public void showDiscover() throws Exception {
		mActivity = AppHost.launch("1", null).get();
		mTiles = (LinearLayout) mActivity.findViewById(R.id.discover_outer_layout);
		// The tiles come from a network answer, so the test waits rather than checking right after
		// launch.
		assertTrue(AppHost.idleUntil(() -> mTiles.getChildCount() > 0));
	}

	/** Tile index of a row, as the server lists them: video image | event | ad | poll article | weather | ad */
	ViewGroup row(int index) {
		return (ViewGroup) mTiles.getChildAt(index);
	}

	@Test
	public void tilesComeInRowsOfTwoWithAdRows() {
		// Six rows: two content rows, an ad row, two more content rows and a second ad row, so an
		// ad follows every two rows of tiles.
		assertEquals(6, mTiles.getChildCount());
		assertEquals(2, row(0).getChildCount());
		assertEquals(1, row(1).getChildCount());
		assertTrue(row(2).getChildAt(0) instanceof PublisherAdView);
		assertEquals(2, row(3).getChildCount());
		assertEquals(1, row(4).getChildCount());
		assertTrue(row(5).getChildAt(0) instanceof PublisherAdView);
		// The single tile in row 1 is the event, showing its time range and title.
		assertEquals("7:30pm\u20149:00pm CST", ((TextView) row(1).findViewById(R.id.time)).getText().toString());
		assertEquals("Opening Night Jazz", ((TextView) row(1).findViewById(R.id.text)).getText().toString());
		assertEquals("User Poll", ((TextView) row(3).getChildAt(0).findViewById(R.id.title)).getText().toString());

		int[] text = new int[2];
		int[] caption = new int[2];
		View question = row(3).getChildAt(0).findViewById(R.id.text);
		question.getLocationInWindow(text);
		row(3).getChildAt(0).findViewById(R.id.discover_title_back).getLocationInWindow(caption);
		// The question text's bottom edge, its top plus its height, must not pass the top of the
		// caption background, so the two don't overlap.
		assertTrue(text[1] + question.getHeight() <= caption[1]);
	}

	@Test
	public void tappingEachTileOpensItsScreen() {
		ShadowActivity shadow = shadowOf(mActivity);
		// Drains the launch intent, so each later get returns the intent of the tile just tapped.
		shadow.getNextStartedActivity();
		row(0).getChildAt(0).performClick();
		// The video tile starts its screen for a result with MainActivity's request code, so
		// MainActivity can react when the video ends.
		ShadowActivity.IntentForResult video = shadow.getNextStartedActivityForResult();
		assertEquals(VideoViewActivity.class.getName(), video.intent.getComponent().getClassName());
		assertEquals(MainActivity.VIDEO_ACTIVITY_REQUEST_CODE, video.requestCode);
		assertEquals("http://127.0.0.1:8765/videos/opening.mp4", video.intent.getStringExtra("videoUrl"));
		assertEquals("Opening clip", video.intent.getStringExtra("videoTitle"));

		row(0).getChildAt(1).performClick();
		Intent image = shadow.getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("The parade", image.getStringExtra("title"));

		row(1).getChildAt(0).performClick();
		Intent event = shadow.getNextStartedActivity();
		assertEquals(EventDetailsActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("101", event.getStringExtra("id"));

		row(3).getChildAt(0).performClick();
		// The poll, article and weather tiles swap MainActivity's content fragment instead of
		// starting a screen; idling runs the pending transaction before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(mActivity.mContentFragment instanceof PollsViewFragment);

		// Goes back to Discover so the tiles are shown again before the next tap.
		mActivity.showHome();
		row(3).getChildAt(1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(mActivity.mContentFragment instanceof ArticlesDetailsFragment);
		assertEquals("202", mActivity.mContentFragment.getArguments().getString("id"));

		mActivity.showHome();
		row(4).getChildAt(0).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(mActivity.mContentFragment instanceof WeatherMainFragment);
	}

	@Test
	public void pullToRefreshAsksTheServerAgainAndAFailureStopsTheSpinners() throws Exception {
		// Cleared first, so the six rows can only come from the refresh.
		mTiles.removeAllViews();
		((DiscoverFragment) mActivity.mContentFragment).onRefresh();
		assertTrue(AppHost.idleUntil(() -> mTiles.getChildCount() == 6));

		JSONObject app = AppHost.server().mApp;
		String eventId = app.getString("event_id");
		// With this event_id the server's answer is expected to fail, which exercises the error
		// path. The finally puts the value back because every test shares the server.
		app.put("event_id", "Another Fest");
		try {
			SwipeRefreshLayout swipe = (SwipeRefreshLayout) mActivity.findViewById(R.id.swipe_container);
			swipe.setRefreshing(true);
			((DiscoverFragment) mActivity.mContentFragment).onRefresh();
			// The progress bar shows while the request is out, and after the failure it is hidden
			// again along with the swipe spinner.
			assertEquals(View.VISIBLE, mActivity.findViewById(R.id.progressBar).getVisibility());
			assertTrue(AppHost.idleUntil(() -> "Network connection problem".equals(ShadowToast.getTextOfLatestToast())));
			assertFalse(swipe.isRefreshing());
			assertEquals(View.GONE, mActivity.findViewById(R.id.progressBar).getVisibility());
		} finally {
			app.put("event_id", eventId);
		}
	}
}

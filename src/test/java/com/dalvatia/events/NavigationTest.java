/*
 * Checks how MainActivity picks its first screen from launch extras, how it behaves across restart
 * and recreation, which analytics events it logs, where ads are placed, and how a downward swipe
 * reloads the screen. Analytics are checked through Robolectric's ShadowLog, with logged scanning
 * the entries for one tag. Each AppHost.launch builds a fresh activity, so one test can launch
 * several in a row.
 */
package com.dalvatia.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalvatia.events.articles.ArticlesDetailsFragment;
import com.dalvatia.events.events.EventMainFragment;
import com.dalvatia.events.polls.PollsViewFragment;
import com.dalvatia.events.weather.WeatherMainFragment;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts with extras, recreation, ads and analytics, and swipe reloads. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * Returns true if any message logged under tag contains text as a substring; callers clear
	 * ShadowLog first wherever older entries could give a false match.
	 */
	static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void extrasOpenTheScreenTheyName() throws Exception {
		// Each extra maps to one screen: "7" polls, "9" with an id article details, "10" with a
		// URL the web screen, "8" the More menu with the About dialog already showing.
		MainActivity activity = AppHost.launch("7", null).get();
		assertTrue(activity.mContentFragment instanceof PollsViewFragment);

		activity = AppHost.launch("9", "201").get();
		assertTrue(activity.mContentFragment instanceof ArticlesDetailsFragment);
		assertEquals("201", activity.mContentFragment.getArguments().getString("id"));

		activity = AppHost.launch("10", "http://127.0.0.1:8765/pages/tos").get();
		assertTrue(activity.mContentFragment instanceof WebFragment);
		WebView web = (WebView) activity.findViewById(R.id.web_view_ext);
		assertEquals("http://127.0.0.1:8765/pages/tos", shadowOf(web).getLastLoadedUrl());

		activity = AppHost.launch("8", null).get();
		assertTrue(activity.mContentFragment instanceof MoreMenuFragment);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// With "9" and no id, no content fragment is set, and a touch dispatched to the activity
		// must not create one.
		activity = AppHost.launch("9", null).get();
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertNull(activity.mContentFragment);
	}

	@Test
	public void backFromAReportItStartLandsOnMoreAndStays() throws Exception {
		// Launch extra "5" starts the mail screen at once; after the restart lifecycle the More
		// menu shows, the mail screen is not started a second time and the back stack stays empty.
		ActivityController<MainActivity> controller = AppHost.launch("5", null);
		MainActivity activity = controller.get();
		assertEquals(MailActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getVisibleFragment() instanceof MoreMenuFragment);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void recreationBringsTheSameScreenBack() throws Exception {
		ActivityController<MainActivity> controller = AppHost.launch("3", null);
		AppHost.idleQuietly();
		// The log is cleared just before recreate so the landing-page event found afterwards comes
		// from the recreated activity.
		ShadowLog.clear();
		controller.recreate();
		AppHost.idleQuietly();
		assertTrue(controller.get().getVisibleFragment() instanceof EventMainFragment);
		// The recreated screen keeps its tab background colour and shows the temperature
		// WeatherTest reads from the server feed for the same coordinates.
		assertEquals(0xFF3489B5, StartTest.background(controller.get().findViewById(R.id.bottom_tab_background)));
		assertEquals(WeatherTest.serverFeed("current", 30.2672, -97.7431, 0).mTemp,
				AppHost.text(controller.get(), R.id.weather_temperature));
		assertTrue(logged("Flurry stand-in", "event eventLandingPage"));

		controller = AppHost.launch("7", null);
		controller.recreate();
		AppHost.idleQuietly();
		assertTrue(controller.get().getVisibleFragment() instanceof PollsViewFragment);
	}

	@Test
	public void interstitialNoFillLetsTheScreenTrackAndBannersLoad() throws Exception {
		ShadowLog.clear();
		final MainActivity activity = AppHost.launch("1", null).get();
		// The discover screen's page event is logged even though the interstitial ad has no fill,
		// and the third tile row holds a banner ad view.
		assertTrue(AppHost.idleUntil(() -> logged("Flurry stand-in", "event discoverPage")));
		LinearLayout tiles = (LinearLayout) activity.findViewById(R.id.discover_outer_layout);
		assertTrue(AppHost.idleUntil(() -> tiles.getChildCount() > 0));
		assertTrue(((LinearLayout) tiles.getChildAt(2)).getChildAt(0) instanceof PublisherAdView);

		// A bottom-navigation click logs its own event.
		activity.findViewById(R.id.eventsbtn).performClick();
		assertTrue(logged("Flurry stand-in", "event bottomNavigationClicked.events"));
	}

	@Test
	public void aDownwardFlingReloadsTheScreenAndAnUpwardOneDoesNot() throws Exception {
		MainActivity activity = AppHost.launch("2", null).get();
		View loading = activity.findViewById(R.id.loading_layout);
		assertTrue(AppHost.idleUntil(() -> loading.getVisibility() == View.GONE));
		long t = SystemClock.uptimeMillis();
		// Down at y 500 and up at y 100 is an upward fling and leaves the loading view hidden.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(View.GONE, loading.getVisibility());
		// The reverse, down at y 100 and up at y 500, reloads the weather screen, which shows as
		// the loading view becoming visible again.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 500, 0));
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertTrue(activity.mContentFragment instanceof WeatherMainFragment);
	}
}

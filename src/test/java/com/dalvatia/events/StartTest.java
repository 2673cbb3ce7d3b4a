/*
 * Checks how MainActivity starts through AppHost.launch. With no extras it starts
 * LaunchSplashScreen on top, then applies the app info from the local server: the tab colour, the
 * URLs, flags, titles and location in Parameters, and the Discover tab. With the id extra "3" it
 * starts nothing on top. The splash screen finishes between 1.9 and 2.1 seconds of looper time
 * after setup.
 */
package com.dalvatia.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Throws ClassCastException when the background is not a ColorDrawable and
	 * NullPointerException when there is none, so the view must have a plain colour background.
	 */
	static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void plainStartOpensSplashAppliesAppInfoAndShowsDiscover() throws Exception {
		final MainActivity activity = AppHost.launch(null, null).get();
		assertEquals(LaunchSplashScreen.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The colour is waited for, not read at once, because it changes only when the app info
		// answer is applied; the Parameters checks come after it, so they see the applied values.
		assertTrue(AppHost.idleUntil(() -> background(activity.findViewById(R.id.bottom_tab_background))
				== Color.parseColor("#3489B5")));
		assertEquals("http://127.0.0.1:8765/pages/tos", Parameters.TOS_URL);
		assertEquals("http://127.0.0.1:8765/pages/privacy", Parameters.PRIVACY_URL);
		assertEquals("http://127.0.0.1:8765/download", Parameters.getShareBaseUrl());
		assertTrue(Parameters.SHOW_POLLS && Parameters.SHOW_ARTICLES);
		assertEquals("Festival News", Parameters.ARTICLES_TITLE);
		assertEquals("ATX Fest", Parameters.APP_NAME);
		assertEquals("30.2672", Parameters.mLatitude);
		assertTrue(activity.getVisibleFragment() instanceof DiscoverFragment);
	}

	@Test
	public void startWithExtrasSkipsTheSplash() throws Exception {
		MainActivity activity = AppHost.launch("3", null).get();
		// An id extra makes MainActivity start no activity on top, so Robolectric's queue of
		// started activities is empty.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void splashFinishesAfterItsTime() {
		ActivityController<LaunchSplashScreen> splash = Robolectric.buildActivity(LaunchSplashScreen.class).setup();
		// The main looper's clock moves only by hand. At 1900 ms the splash is still up, and after
		// another 200 ms (2100 ms in all) it is finishing, so its delay lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(splash.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.get().isFinishing());
	}
}

/*
 * Checks the current weather in the headers and the Discover tile, and the Weather tab, against
 * the local server. Each expected value is fetched with AppHost.server() and parsed with
 * WeatherXmlParser as the app would. It is then compared with what the screen shows once
 * AppHost.idleUntil or idleQuietly has let the app's loads finish. Tests steer requests through
 * the static Parameters location, and restoreLocation puts it back after each test, so no test
 * depends on the order the others ran in. The cases cover the headers and the tile, answers that
 * arrive out of order, the day list and the snapping hour gallery, a feed that fails, and coming
 * back after the activity is recreated.
 */
package com.dalvatia.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatia.events.customviews.MyHorizontalScrollView;
import com.dalvatia.events.events.EventDetailsActivity;
import com.dalvatia.events.weather.WeatherEntry;
import com.dalvatia.events.weather.WeatherMainFragment;
import com.dalvatia.events.weather.WeatherXmlParser;

import static com.dalvatia.events.AppHost.text;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Weather tab and the current weather in the headers and the Discover tile. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	/**
	 * Parameters fields are static and outlive a test in the same process, so the location is put
	 * back after every test, passed or failed.
	 */
	@After
	public void restoreLocation() {
		Parameters.mLatitude = "30.3077609";
		Parameters.mLongitude = "-97.7534014";
	}

	/**
	 * Asks the local server for one feed at a point and parses it the way the app does; an index
	 * past the list's end throws IndexOutOfBoundsException.
	 */
	static WeatherEntry serverFeed(String feed, double lat, double lon, int index) throws Exception {
		String xml = AppHost.server().weather(feed, lat, lon);
		List<WeatherEntry> entries = new WeatherXmlParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		return entries.get(index);
	}

	@Test
	public void headersAndDiscoverTileShowTheCurrentWeatherOfTheAppsLocation() throws Exception {
		// Set before the launch, this location is replaced by it: as StartTest shows, a launch
		// leaves mLatitude at 30.2672, so the headers must end on the weather at 30.2672,
		// -97.7431, not at this point.
		Parameters.mLatitude = "29.7604";
		Parameters.mLongitude = "-95.3698";
		final String austin = serverFeed("current", 30.2672, -97.7431, 0).mTemp;
		final MainActivity activity = AppHost.launch("1", null).get();
		assertTrue(AppHost.idleUntil(() -> austin.equals(text(activity, R.id.weather_temperature))));
		final ViewGroup tiles = (ViewGroup) activity.findViewById(R.id.discover_outer_layout);
		// Discover fills its tiles only after its loads return; the wait needs six tiles and a
		// non-empty text in the fifth (index 4), which is the weather tile.
		assertTrue(AppHost.idleUntil(() -> tiles.getChildCount() == 6
				&& text(tiles.getChildAt(4), R.id.text).length() > 0));
		assertTrue(text(tiles.getChildAt(4), R.id.tv_temperature).endsWith("°"));
		// This exact text is what the local server's current feed gives for that location, so it
		// changes with the server's data.
		assertEquals("Wind S 8 mph, rain 10%", text(tiles.getChildAt(4), R.id.text));
		assertEquals("Weather", text(tiles.getChildAt(4), R.id.title));

		// Under Robolectric, showEventDetails only queues an intent, so the test builds
		// EventDetailsActivity from that intent by hand to check that its header shows the same
		// temperature.
		activity.showEventDetails("102");
		final EventDetailsActivity eventDetails = Robolectric.buildActivity(EventDetailsActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertTrue(AppHost.idleUntil(() -> austin.equals(text(eventDetails, R.id.weather_temperature))));
	}

	@Test
	public void theHeaderEndsOnTheLastCallsLocationWhateverOrderTheAnswersCome() throws Exception {
		final MainActivity activity = AppHost.launch("1", null).get();
		AppHost.idleQuietly();
		final List<String> shown = new ArrayList<String>();
		TextView temp = (TextView) activity.findViewById(R.id.weather_temperature);
		ImageView icon = (ImageView) activity.findViewById(R.id.weather_icon);
		// Records every text the temperature view is given, so the test can prove it was set
		// exactly once and never to the first location's answer.
		temp.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				shown.add(s.toString());
			}
			public void afterTextChanged(Editable s) {}
		});
		Parameters.mLatitude = "32.7767";
		Parameters.mLongitude = "-96.797";
		// The first call takes the location in Parameters at the moment of the call.
		activity.mCurrentWeather.updateWeatherView(null, temp, icon);
		// the first answer waits on the main looper, which is not idled, when the second call is made
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		Parameters.mLatitude = "29.7604";
		Parameters.mLongitude = "-95.3698";
		// A second call for a new location while the first answer is still queued. After idling,
		// the list holds only the second location's temperature, so the stale answer is dropped,
		// not shown and then overwritten.
		activity.mCurrentWeather.updateWeatherView(null, temp, icon);
		AppHost.idleQuietly();
		assertEquals(Arrays.asList(serverFeed("current", 29.7604, -95.3698, 0).mTemp), shown);
	}

	@Test
	public void weatherTabShowsDaysTodayAndTwelveSnappingHours() throws Exception {
		final MainActivity activity = AppHost.launch("2", null).get();
		final View loading = activity.findViewById(R.id.loading_layout);
		assertTrue(AppHost.idleUntil(() -> loading.getVisibility() == View.GONE));
		AppHost.idleQuietly();
		ListView days = (ListView) activity.findViewById(R.id.weather_table);
		// The count of the list's adapter includes any header and footer views around the wrapped
		// adapter; position 7 of the wrapped adapter has view type 1, unlike the day rows before
		// it.
		assertEquals(1 + 7 + 1, days.getAdapter().getCount());
		assertEquals(1, ((WeatherMainFragment.WeatherAdapter) ((android.widget.HeaderViewListAdapter) days.getAdapter())
				.getWrappedAdapter()).getItemViewType(7));
		WeatherEntry today = serverFeed("current", 30.2672, -97.7431, 0);
		assertEquals(today.mTemp, text(activity, R.id.temp_current));
		String daily = AppHost.server().weather("daily", 30.2672, -97.7431);
		// The high and low must appear as one adjacent pair in the raw daily feed, which ties both
		// views to the same entry without parsing the feed.
		assertTrue(daily.contains("<high>" + text(activity, R.id.temp_high) + "</high><low>"
				+ text(activity, R.id.temp_low) + "</low>"));

		MyHorizontalScrollView hours = (MyHorizontalScrollView) activity.findViewById(R.id.gallery_scrollview);
		ViewGroup slots = (ViewGroup) hours.getChildAt(0);
		assertEquals(12, slots.getChildCount());
		int slot = slots.getChildAt(0).getWidth();
		// Scrolls to one and three quarter slots: with a slot of 100 px this is 175, past the
		// middle of the second slot, and the check below expects the snap to go on to 200 (2 ×
		// slot).
		hours.scrollTo(slot + slot * 3 / 4, 0);
		hours.startScrollerTask();
		Bitmap bitmap = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
		// Forty steps of 50 ms (2 s of looper time); drawing the window each step calls
		// computeScroll, which is what advances a running scroll animation, so the snap can
		// settle.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			activity.getWindow().getDecorView().draw(new Canvas(bitmap));
		}
		assertEquals(2 * slot, hours.getScrollX());
		assertEquals(3, ((WeatherMainFragment) activity.mContentFragment).mTempGallery.getCurrentViewIndex());

		((WeatherMainFragment) activity.mContentFragment).onRefresh();
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertTrue(AppHost.idleUntil(() -> loading.getVisibility() == View.GONE));
		AppHost.idleQuietly();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.gallery_holder)).getChildCount());
	}

	@Test
	public void aFeedThatCannotBeReadLeavesTheTabRunningAsItWas() throws Exception {
		MainActivity activity = AppHost.launch("2", null).get();
		final View loading = activity.findViewById(R.id.loading_layout);
		assertTrue(AppHost.idleUntil(() -> loading.getVisibility() == View.GONE));
		AppHost.idleQuietly();
		// A latitude that is not a number makes the load fail. The tab must stay up, show the
		// toast and keep the nine rows it already had.
		Parameters.mLatitude = "nowhere";
		WeatherMainFragment weather = (WeatherMainFragment) activity.mContentFragment;
		weather.loadData();
		assertTrue(AppHost.idleUntil(() -> loading.getVisibility() == View.GONE));
		AppHost.idleQuietly();
		assertFalse(activity.isFinishing());
		assertTrue(weather.isVisible());
		assertEquals("Network connection problem", ShadowToast.getTextOfLatestToast());
		assertEquals(1 + 7 + 1, ((ListView) activity.findViewById(R.id.weather_table)).getAdapter().getCount());

		// an hourly feed that failed leaves an empty gallery, which a tap must not break
		weather.mTempGallery.setGalleryImages(new ArrayList<WeatherEntry>());
		// MotionEvent.obtain takes its times on the uptime clock that Robolectric's looper drives;
		// only an ACTION_UP is sent, with no ACTION_DOWN before it.
		long t = SystemClock.uptimeMillis();
		activity.findViewById(R.id.gallery_scrollview).dispatchTouchEvent(
				MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		AppHost.idleQuietly();
		assertTrue(weather.isVisible());
	}

	@Test
	public void comingBackFromTheWeatherTabShowsWeather() throws Exception {
		ActivityController<MainActivity> controller = AppHost.launch("1", null);
		// showWeather gets the header's temperature view as the clicked view. recreate then saves
		// state, destroys the activity and builds a new one, and the Weather tab must come back in
		// it.
		controller.get().showWeather(controller.get().findViewById(R.id.weather_temperature));
		controller.recreate();
		AppHost.idleQuietly();
		assertTrue(controller.get().getVisibleFragment() instanceof WeatherMainFragment);
	}
}

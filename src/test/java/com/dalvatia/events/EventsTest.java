/*
 * Robolectric tests of the Events tab, launched with id 3, and of EventDetailsActivity. They cover
 * listing by day or category, opening details from a row or from fragment arguments, an empty or
 * partly unreadable server list, and entry parceling. They also cover the details screen with map
 * lookup, gallery and links, empty sections, details left before they load, and the share panel
 * through to a Facebook post. Tests that edit the server's data restore it in finally, since the
 * server outlives each test.
 */
package com.dalvatia.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.style.ClickableSpan;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatia.events.articles.ArticlesMainEntry;
import com.dalvatia.events.events.EventDetailsActivity;
import com.dalvatia.events.events.EventDetailsFragment;
import com.dalvatia.events.events.EventMainEntry;
import com.dalvatia.events.events.EventMainFragment;
import com.dalvatia.events.share.FacebookActivity;
import com.dalvatia.events.video.VideoViewActivity;

import static com.dalvatia.events.AppHost.text;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The Events list, event details with map and sharing, posting to Facebook. By name, so the test
 * in its own graphics mode (a sandbox of its own) never starts the stand-in server that the others
 * change.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventsTest {

	static String rowText(ListView list, int position, int id) {
		// Builds the row straight from the adapter with no recycled view, so its text can be read
		// without the list laying it out.
		View row = list.getAdapter().getView(position, null, list);
		return text(row, id);
	}

	@Test
	public void eventsAreListedUnderDaysAndSortByCategory() throws Exception {
		final MainActivity activity = AppHost.launch("3", null).get();
		final ListView list = (ListView) activity.findViewById(R.id.headlines_list);
		assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 9));
		assertEquals("FRIDAY DECEMBER 18, 2026", rowText(list, 1, R.id.sticky_title));
		assertEquals("7:30pm\u20149:00pm CST", rowText(list, 2, R.id.ev_time));
		assertEquals("Opening Night Jazz", rowText(list, 2, R.id.ev_title));
		assertEquals("SATURDAY DECEMBER 19, 2026", rowText(list, 5, R.id.sticky_title));
		ViewGroup markers = (ViewGroup) activity.findViewById(R.id.gallery_marker);
		// Once the list has loaded, the header gallery shows three markers.
		assertEquals(3, markers.getChildCount());
		assertEquals(View.VISIBLE, markers.getVisibility());

		AppHost.idleQuietly();
		// Scrolling so that row 7, in the second day's section that starts at row 5, is at the top
		// makes the sticky heading switch to that day.
		list.setSelection(7);
		AppHost.idleQuietly();
		assertEquals("SATURDAY DECEMBER 19, 2026", text(activity, R.id.heading_name_act));

		// Category order regroups the rows under category headers. Chronological order then groups
		// them by day again, with a different first event under the first day than at load.
		activity.findViewById(R.id.categorybtn).performClick();
		assertEquals("FILM", rowText(list, 1, R.id.sticky_title));
		assertEquals("Indie Film Screening", rowText(list, 2, R.id.ev_title));
		activity.findViewById(R.id.chronobtn).performClick();
		assertEquals("FRIDAY DECEMBER 18, 2026", rowText(list, 1, R.id.sticky_title));
		assertEquals("Food Truck Rally", rowText(list, 2, R.id.ev_title));

		shadowOf(activity).clearNextStartedActivities();
		// Rows 3 and 1 open nothing; row 2, the event with id 102, opens its details.
		list.performItemClick(null, 3, 0);
		list.performItemClick(null, 1, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(null, 2, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("102", details.getStringExtra("id"));

		((EventMainFragment) activity.mContentFragment).onRefresh();
		// After a pull-to-refresh the same nine rows load again.
		assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 9));
	}

	@Test
	public void eventsOpenedWithAnActionShowItsDetails() throws Exception {
		final MainActivity activity = AppHost.launch("4", null).get();
		// The action "open" with an id makes the fragment itself start that event's details, which
		// the test waits for.
		EventMainFragment events = new EventMainFragment();
		Bundle args = new Bundle();
		args.putString("action", "open");
		args.putString("id", "103");
		events.setArguments(args);
		activity.switchContent(events, "eventmain");
		assertTrue(AppHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("103", details.getStringExtra("id"));
		// Lets the remaining answers land before the next test starts.
		AppHost.idleQuietly();
	}

	@Test
	public void anEmptyEventListAndAnUnreadableStartStillShowAndSort() throws Exception {
		JSONArray events = AppHost.server().mEvents;
		// The saved copy is put back twice: once mid-test to restore the full list, and again in
		// finally.
		JSONArray saved = AppHost.empty(events);
		try {
			final MainActivity activity = AppHost.launch("3", null).get();
			final ListView list = (ListView) activity.findViewById(R.id.headlines_list);
			// With no events, the list still has three rows.
			assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 3));

			AppHost.refill(events, saved);
			// Item 3 gets a start time that can't be read as a date; the refresh must still list
			// all nine rows and survive both sort orders.
			events.getJSONObject(3).put("start_date_time", "soon");
			((EventMainFragment) activity.mContentFragment).onRefresh();
			assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 9));
			activity.findViewById(R.id.categorybtn).performClick();
			activity.findViewById(R.id.chronobtn).performClick();
			assertEquals("Morning Run", rowText(list, 1, R.id.ev_title));
		} finally {
			AppHost.refill(events, saved);
		}
	}

	@Test
	public void listEntriesKeepEveryFieldThroughAParcel() {
		Parcel parcel = Parcel.obtain();
		// Both entries are written into one parcel in turn and read back in the same order after
		// rewinding to position 0.
		new EventMainEntry("101", "7:30pm", "Opening Night Jazz", "Zilker Park", "MUSIC", "2026-12-18 19:30:00")
				.writeToParcel(parcel, 0);
		new ArticlesMainEntry("201", "TUESDAY", "Festival Opens Its Gates", "Maria Gomez", "The festival opened.",
				"NEWS", "2026-12-15 09:00:00", "http://127.0.0.1:8765/images/article_art.png").writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		EventMainEntry event = (EventMainEntry) EventMainEntry.CREATOR.createFromParcel(parcel);
		ArticlesMainEntry article = (ArticlesMainEntry) ArticlesMainEntry.CREATOR.createFromParcel(parcel);
		assertEquals("MUSIC", event.getCategory());
		assertEquals("2026-12-18 19:30:00", event.getDate());
		assertEquals("NEWS", article.getCategory());
		assertEquals("2026-12-15 09:00:00", article.getDate());
		assertEquals("http://127.0.0.1:8765/images/article_art.png", article.mUrl);
	}

	static EventDetailsActivity showDetails(String id) throws Exception {
		MainActivity main = AppHost.launch("3", null).get();
		// The details intent is captured from the launched MainActivity and used to build
		// EventDetailsActivity directly; the wait ends once its title has loaded.
		main.showEventDetails(id);
		final EventDetailsActivity activity = Robolectric.buildActivity(EventDetailsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(AppHost.idleUntil(() -> text(activity, R.id.tv_title).length() > 0));
		return activity;
	}

	@Test
	public void detailsShowTheEventItsMapUploadsAndLinks() throws Exception {
		// Fed before the screen opens, so the lookup of the event's address finds it.
		AppHost.FedGeocoder.PLACES.put("2100 Barton Springs Rd, Austin, TX", new double[] { 30.2669, -97.7729 });
		EventDetailsActivity activity = showDetails("101");
		assertEquals("Opening Night Jazz", text(activity, R.id.tv_title));
		assertEquals("Friday December 18, 2026", text(activity, R.id.tv_date));
		assertEquals("7:30pm\u20149:00pm CST", text(activity, R.id.tv_time));
		assertEquals("Zilker Park", text(activity, R.id.tv_location));
		assertEquals("Tickets", text(activity, R.id.additional_title));
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.participants_list)).getChildCount());
		assertEquals("Ann Lee Saxophone Blue Notes",
				text(((ViewGroup) activity.findViewById(R.id.participants_list)).getChildAt(0), R.id.p_title));

		AppHost.idleQuietly();
		// idleQuietly lets the lookup finish, and the recorded thread shows it ran off the main
		// thread.
		assertNotSame(Looper.getMainLooper().getThread(), AppHost.FedGeocoder.sThread);
		activity.findViewById(R.id.map).performClick();
		Intent geo = shadowOf(activity).getNextStartedActivity();
		// The map intent's geo URI carries the coordinates with six decimals, 30.2669 as
		// 30.266900, then the address with the title and place in parentheses.
		assertEquals("geo:<30.266900>,<-97.772900>?q=2100 Barton Springs Rd, Austin, TX(Opening Night Jazz,Zilker Park)",
				geo.getData().toString());

		ViewGroup gallery = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.gallery_scrollview)).getChildAt(0);
		// The second gallery item is a video and opens the player; the first is an image and opens
		// the image screen.
		gallery.getChildAt(1).findViewById(R.id.video_thumb).performClick();
		assertEquals(VideoViewActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		gallery.getChildAt(0).findViewById(R.id.video_thumb).performClick();
		assertEquals(ImageViewActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		Spanned description = (Spanned) ((TextView) activity.findViewById(R.id.tv_description)).getText();
		// The description's first link opens MainActivity with id 10 and the link target in
		// extra_info.
		description.getSpans(0, description.length(), ClickableSpan.class)[0].onClick(null);
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("10", link.getStringExtra("id"));
		assertEquals("http://127.0.0.1:8765/pages/lineup", link.getStringExtra("extra_info"));

		// More starts a screen with id 4, weather starts one with id 2, and back finishes the
		// details screen.
		activity.findViewById(R.id.morebtn).performClick();
		assertEquals("4", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
		activity.showWeather(null);
		assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
		activity.onBackClicked(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void emptySectionsHideAndTheMapSaysWhatItCannotFindAndTakesAnyTitle() throws Exception {
		EventDetailsActivity food = showDetails("102");
		// Event 102's empty sections are hidden rather than shown blank.
		assertEquals(View.GONE, food.findViewById(R.id.tv_description).getVisibility());
		assertEquals(View.GONE, food.findViewById(R.id.additional_title).getVisibility());
		assertEquals(View.GONE, food.findViewById(R.id.participants).getVisibility());

		showDetails("104");
		// Event 104's address is unknown to the geocoder, so the screen toasts that it was not
		// found, followed by the address.
		assertTrue(AppHost.idleUntil(() -> "Address not found:Nowhere Street 0, Atlantis".equals(
				ShadowToast.getTextOfLatestToast())));

		JSONObject rally = AppHost.server().mEvents.getJSONObject(1);
		// A percent sign in the title must pass into the geo URI as it is; the finally restores
		// the title for later tests.
		rally.put("title", "Tacos 100% Free");
		try {
			// The shared geocoder map keeps this place for the rest of the run.
			AppHost.FedGeocoder.PLACES.put("422 Guadalupe St, Austin, TX", new double[] { 30.27, -97.74 });
			EventDetailsActivity tacos = showDetails("102");
			AppHost.idleQuietly();
			tacos.findViewById(R.id.map).performClick();
			assertEquals("geo:<30.270000>,<-97.740000>?q=422 Guadalupe St, Austin, TX(Tacos 100% Free,Republic Square)",
					shadowOf(tacos).getNextStartedActivity().getData().toString());
		} finally {
			rally.put("title", "Food Truck Rally");
		}
	}

	@Test
	public void eventDetailsLeftBeforeTheyArriveAreDropped() throws Exception {
		MainActivity activity = AppHost.launch("4", null).get();
		EventDetailsFragment details = new EventDetailsFragment();
		Bundle args = new Bundle();
		args.putString("id", "101");
		details.setArguments(args);
		// The details fragment is shown and then left for Home before its data arrives.
		// idleQuietly lets the answer land, and Discover must still be the visible fragment.
		activity.switchContent(details, "eventdetails");
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.showHome();
		activity.getSupportFragmentManager().executePendingTransactions();
		AppHost.idleQuietly();
		assertTrue(activity.getVisibleFragment() instanceof DiscoverFragment);
	}

	/** In the start's graphics mode, as posting decodes the saved picture there. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void sharePanelSendsEmailSmsAndLinksAndPostsToFacebook() throws Exception {
		EventDetailsActivity activity = showDetails("103");
		View panel = activity.findViewById(R.id.share_layout);
		// The share button shows the panel, and each channel button then starts its own intent.
		activity.findViewById(R.id.share_button).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());

		activity.findViewById(R.id.emailbtn).performClick();
		// Email hides the panel again and starts a chooser whose EXTRA_INTENT is the ACTION_SEND
		// intent with the event's title and time.
		assertEquals(View.GONE, panel.getVisibility());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("Indie Film Screening, 6:00pm"));

		activity.findViewById(R.id.smsbtn).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		// SMS goes to an sms: URI with no number, with the text in sms_body.
		assertEquals("sms:", sms.getData().toString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("Indie Film Screening, "));

		// The two link buttons open web share pages; the description parameter ends with the event
		// text and the app's share suffix.
		activity.findViewById(R.id.pinterestbtn).performClick();
		Uri pinterest = shadowOf(activity).getNextStartedActivity().getData();
		assertTrue(pinterest.toString().startsWith("http://api.addthis.com/oexchange/0.8/forward/pinterest/offer?url="));
		assertTrue(pinterest.getQueryParameter("description")
				.endsWith("Short films & talks by local directors. Shared from my events app."));
		activity.findViewById(R.id.twitterbtn).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString()
				.startsWith("http://api.addthis.com/oexchange/0.8/forward/twitter/offer?url="));

		activity.findViewById(R.id.facebookbtn).performClick();
		Intent post = shadowOf(activity).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), post.getComponent().getClassName());
		assertTrue(post.getStringExtra("extra_info").startsWith("Indie Film Screening, "));
		// Building FacebookActivity runs the session and the post from onCreate. Idling then
		// delivers the callback, which toasts success and finishes the screen.
		FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, post).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Posted to Facebook", ShadowToast.getTextOfLatestToast());
		assertTrue(facebook.isFinishing());
	}
}

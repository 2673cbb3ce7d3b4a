/*
 * Exercises the More menu, the About dialog and web screen, polls with their stored vote and
 * chart, and the articles list and detail screens, all against the server object held by AppHost.
 * Several tests change that server's data (poll option counts, the results time, the article list)
 * and restore it in a finally block so later tests see the original data. Main-looper idling
 * follows most screen switches because fragment transactions and loaded data are posted and not
 * applied at once.
 */
package com.dalvatia.events;

import static com.dalvatia.events.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatia.events.articles.ArticlesDetailsFragment;
import com.dalvatia.events.articles.ArticlesMainFragment;
import com.dalvatia.events.polls.PollsViewFragment;
import com.dalvatia.events.share.MyShareHelper;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.achartengine.GraphicalView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** More and About, the web screen, polls, articles and article details. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Runs every task already queued on the main looper so posted transactions and view updates
	 * finish before the next assertion; unlike AppHost.idleUntil it waits for no condition.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void moreShowsItsButtonsAndAboutOpensTheLinks() throws Exception {
		MainActivity activity = AppHost.launch("4", null).get();
		// The articles title arrives from the server asynchronously; waiting for it makes the
		// articles_title check below deterministic.
		AppHost.idleUntil(() -> "Festival News".equals(Parameters.ARTICLES_TITLE));
		activity.showMoreMenu();
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pollsbtn).getVisibility());
		assertEquals("Festival News", text(activity, R.id.articles_title));
		// SHOW_POLLS is a static flag that takes effect when the menu is rebuilt, so the menu is
		// left and shown again while it is false. It is set back to true before the assertion so a
		// failing check cannot leak false into other tests.
		Parameters.SHOW_POLLS = false;
		activity.showHome();
		idle();
		activity.showMoreMenu();
		idle();
		Parameters.SHOW_POLLS = true;
		assertEquals(View.GONE, activity.findViewById(R.id.pollsbtn).getVisibility());

		// The articles button replaces the content fragment, so the menu has to be shown again
		// before its report and about buttons can be clicked.
		activity.findViewById(R.id.articlesbtn).performClick();
		idle();
		assertTrue(activity.mContentFragment instanceof ArticlesMainFragment);
		activity.showMoreMenu();
		idle();
		activity.findViewById(R.id.reportitbtn).performClick();
		assertEquals(MailActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// About shows a list dialog; item 1 loads the privacy page in the in-app WebView, and back
		// then returns to the More menu.
		activity.findViewById(R.id.aboutbtn).performClick();
		ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("ATX Fest", about.getTitle().toString());
		about.clickOnItem(1);
		idle();
		WebView web = (WebView) activity.findViewById(R.id.web_view_ext);
		assertEquals("http://127.0.0.1:8765/pages/privacy", shadowOf(web).getLastLoadedUrl());
		activity.onBackPressed();
		idle();
		assertTrue(activity.getVisibleFragment() instanceof MoreMenuFragment);
	}

	@Test
	public void aMailtoPageGoesToAnEmailAppOnce() throws Exception {
		ActivityController<MainActivity> controller = AppHost.launch("4", null);
		MainActivity activity = controller.get();
		activity.showWeb("mailto:info@dalvatia.example");
		idle();
		// A mailto address is not loaded in the WebView but handed to an email app through a
		// chooser holding an ACTION_SENDTO intent with the same URI.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:info@dalvatia.example", mail.getData().toString());
		// Pausing and resuming must not fire the chooser again, which the null check after idling
		// confirms.
		controller.pause().resume();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aVoteIsCountedRememberedAndShowsTheResults() throws Exception {
		// The count is read from the server's poll object before voting, so the expected value is
		// relative to whatever earlier tests left there.
		JSONObject option = AppHost.server().mPoll.getJSONArray("options").getJSONObject(1);
		int votes = option.getInt("votes");
		final MainActivity activity = AppHost.launch("7", null).get();
		final ViewGroup answers = (ViewGroup) activity.findViewById(R.id.answers_holder);
		// Launch extra "7" opens the poll screen; the four answer views appear only after the poll
		// is fetched, hence the wait.
		assertTrue(AppHost.idleUntil(() -> answers.getChildCount() == 4));
		assertEquals("Which stage do you like best?", text(activity, R.id.tv_question));
		assertEquals("River Stage", ((TextView) answers.getChildAt(1)).getText().toString());

		answers.getChildAt(1).performClick();
		final View results = activity.findViewById(R.id.results);
		assertTrue(AppHost.idleUntil(() -> results.getVisibility() == View.VISIBLE));
		// Extra idling lets the vote reach the server object before its count is compared.
		AppHost.idleQuietly();
		assertEquals(votes + 1, option.getInt("votes"));
		// The vote is remembered in the poll preferences file under mHasVoted, which must hold
		// this fixed value after voting.
		assertEquals(12, activity.getSharedPreferences(PollsViewFragment.PREFS_NAME, Context.MODE_PRIVATE)
				.getInt("mHasVoted", -1));
		assertTrue(((ViewGroup) activity.findViewById(R.id.chart)).getChildAt(0) instanceof GraphicalView);
		((PollsViewFragment) activity.mContentFragment).loadData();
		AppHost.idleQuietly();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.chart)).getChildCount());
		GridView legend = (GridView) activity.findViewById(R.id.gridview);
		assertEquals(4, legend.getAdapter().getCount());
		// The legend adapter builds one cell per option; cell 1 pairs the option text with its
		// colour, read from the ColorDrawable background.
		View second = legend.getAdapter().getView(1, null, legend);
		assertEquals("River Stage", text(second, R.id.text));
		assertEquals(0xFFF66137, ((ColorDrawable) second.findViewById(R.id.colorview).getBackground()).getColor());
	}

	@Test
	public void aVoteOnAnEarlierPollDoesNotCountAndAVoteIsKeptWhenTheUserLeaves() throws Exception {
		// Preferences are seeded as if a vote had been cast on an earlier poll; commit writes them
		// synchronously so they are in place before launch. That old vote must not count, so the
		// answers are offered and the results stay hidden.
		RuntimeEnvironment.getApplication().getSharedPreferences(PollsViewFragment.PREFS_NAME, 0).edit()
				.putInt("mHasVoted", 3).putInt("mPollId", 0).commit();
		final MainActivity activity = AppHost.launch("4", null).get();
		activity.showPolls();
		activity.getSupportFragmentManager().executePendingTransactions();
		final ViewGroup answers = (ViewGroup) activity.findViewById(R.id.answers_holder);
		assertTrue(AppHost.idleUntil(() -> answers.getChildCount() == 4));
		assertEquals(View.GONE, activity.findViewById(R.id.results).getVisibility());

		// Pressing back right after the click still lets the vote be stored, and the user lands on
		// the More menu.
		answers.getChildAt(2).performClick();
		activity.onBackPressed();
		activity.getSupportFragmentManager().executePendingTransactions();
		AppHost.idleQuietly();
		assertTrue(activity.getVisibleFragment() instanceof MoreMenuFragment);
		assertEquals(13, activity.getSharedPreferences(PollsViewFragment.PREFS_NAME, Context.MODE_PRIVATE)
				.getInt("mHasVoted", -1));
	}

	@Test
	public void beforeTheResultsTimeAVoteOnlyThanks() throws Exception {
		JSONObject poll = AppHost.server().mPoll;
		// A results time in the far future makes a vote only show the thank-you message; the
		// original value is put back in finally so later poll tests are unaffected.
		String resultsAt = poll.getString("show_results_at");
		poll.put("show_results_at", "2099-01-01 00:00:00");
		try {
			final MainActivity activity = AppHost.launch("7", null).get();
			final ViewGroup answers = (ViewGroup) activity.findViewById(R.id.answers_holder);
			assertTrue(AppHost.idleUntil(() -> answers.getChildCount() == 4));
			answers.getChildAt(0).performClick();
			final View message = activity.findViewById(R.id.tv_message);
			assertTrue(AppHost.idleUntil(() -> message.getVisibility() == View.VISIBLE));
			assertTrue(text(activity, R.id.tv_message).startsWith("Thank you for your vote."));
			assertEquals(View.GONE, activity.findViewById(R.id.results).getVisibility());
			// A second click on the same answer, after the first vote has settled, must not raise
			// the count again.
			int votes = poll.getJSONArray("options").getJSONObject(0).getInt("votes");
			AppHost.idleQuietly();
			answers.getChildAt(0).performClick();
			AppHost.idleQuietly();
			assertEquals(votes, poll.getJSONArray("options").getJSONObject(0).getInt("votes"));
		} finally {
			poll.put("show_results_at", resultsAt);
		}
	}

	@Test
	public void articlesAreListedByDayAndOpenTheirDetails() throws Exception {
		final MainActivity activity = AppHost.launch("6", null).get();
		final ListView list = (ListView) activity.findViewById(R.id.headlines_list);
		// Launch extra "6" opens the article list; the adapter mixes day header rows with article
		// rows and reaches 7 rows only once the articles are fetched.
		assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 7));
		View day = list.getAdapter().getView(1, null, list);
		assertEquals("TUESDAY DECEMBER 15, 2026", text(day, R.id.sticky_title));
		assertEquals("Festival Opens Its Gates", text(list.getAdapter().getView(2, null, list), R.id.ev_title));
		assertTrue(list.getAdapter().getView(3, null, list) instanceof ViewGroup);
		assertEquals(4, ((ViewGroup) activity.findViewById(R.id.gallery_marker)).getChildCount());

		// categorybtn regroups the same list under category headers and chronobtn returns to date
		// order, where position 2 holds a different article than after the first load.
		activity.findViewById(R.id.categorybtn).performClick();
		assertEquals("CULTURE", text(list.getAdapter().getView(1, null, list), R.id.sticky_title));
		activity.findViewById(R.id.chronobtn).performClick();
		assertEquals("Art Market Returns", text(list.getAdapter().getView(2, null, list), R.id.ev_title));

		((ArticlesMainFragment) activity.mContentFragment).onRefresh();
		assertTrue(AppHost.idleUntil(() -> "Festival Opens Its Gates".equals(
				text(list.getAdapter().getView(2, null, list), R.id.ev_title))));
		// Clicking a header row leaves the list in place, while clicking an article row opens its
		// details with the article id in the fragment arguments.
		list.performItemClick(null, 1, 0);
		idle();
		assertTrue(activity.mContentFragment instanceof ArticlesMainFragment);
		list.performItemClick(null, 2, 0);
		idle();
		assertTrue(activity.mContentFragment instanceof ArticlesDetailsFragment);
		assertEquals("201", activity.mContentFragment.getArguments().getString("id"));
	}

	@Test
	public void articlesOpenedWithAnActionShowItsArticle() throws Exception {
		final MainActivity activity = AppHost.launch("4", null).get();
		// Given action "open" and an id, the articles fragment forwards to that article's details
		// once its data is in, so the test waits for the content fragment to change.
		ArticlesMainFragment articles = new ArticlesMainFragment();
		Bundle args = new Bundle();
		args.putString("action", "open");
		args.putString("id", "203");
		articles.setArguments(args);
		activity.switchContent(articles, "articlesmain");
		assertTrue(AppHost.idleUntil(() -> activity.mContentFragment instanceof ArticlesDetailsFragment));
		assertEquals("203", activity.mContentFragment.getArguments().getString("id"));
		AppHost.idleQuietly();
	}

	@Test
	public void anEmptyArticleListAndAnUnreadableDateStillShowAndSort() throws Exception {
		JSONArray articles = AppHost.server().mArticles;
		// AppHost.empty clears the shared article array and returns its contents, which refill
		// puts back both mid-test and in finally.
		JSONArray saved = AppHost.empty(articles);
		try {
			final MainActivity activity = AppHost.launch("6", null).get();
			final ListView list = (ListView) activity.findViewById(R.id.headlines_list);
			// With no articles the adapter still renders two rows.
			assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 2));

			AppHost.refill(articles, saved);
			// One article gets an unparseable created_at; the refresh must still fill the list and
			// both sort orders must still work.
			articles.getJSONObject(2).put("created_at", "soon");
			((ArticlesMainFragment) activity.mContentFragment).onRefresh();
			assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 6));
			activity.findViewById(R.id.categorybtn).performClick();
			activity.findViewById(R.id.chronobtn).performClick();
			assertEquals("Art Market Returns", text(list.getAdapter().getView(1, null, list), R.id.ev_title));
		} finally {
			AppHost.refill(articles, saved);
		}
	}

	@Test
	public void articleDetailsSplitTheBodyAndLinkToTheWebScreen() throws Exception {
		// Launch extra "9" with an article id opens that article's details directly.
		final MainActivity activity = AppHost.launch("9", "201").get();
		assertTrue(AppHost.idleUntil(() -> text(activity, R.id.tv_title).length() > 0));
		assertEquals("Festival Opens Its Gates", text(activity, R.id.tv_title));
		assertEquals("Maria Gomez", text(activity, R.id.tv_author));
		assertEquals("Tuesday December 15, 2026", text(activity, R.id.tv_date));
		// The body is split across two text views; part two begins with the schedule text and
		// carries a clickable link.
		assertTrue(text(activity, R.id.body_part1).trim().endsWith("Organizers say this year is the biggest yet."));
		assertTrue(text(activity, R.id.body_part2).startsWith("The schedule: "));
		// Loading the details also sets MyShareHelper's static title and location, the location
		// being the author with a leading " by ".
		assertEquals("Festival Opens Its Gates", MyShareHelper.mTitle);
		assertEquals(" by Maria Gomez", MyShareHelper.mLocation);
		assertTrue(((ViewGroup) activity.findViewById(R.id.ad_holder2)).getChildAt(0) instanceof PublisherAdView);

		activity.findViewById(R.id.share_icon).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.share_layout).getVisibility());
		// The email share is wrapped in a chooser, and its text starts with the title, a comma and
		// the start of the body.
		activity.findViewById(R.id.emailbtn).performClick();
		Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("Festival Opens Its Gates, The festival opened"));

		// Invoking the first ClickableSpan in part two opens its link in the in-app web screen.
		Spanned part2 = (Spanned) ((TextView) activity.findViewById(R.id.body_part2)).getText();
		part2.getSpans(0, part2.length(), ClickableSpan.class)[0].onClick(null);
		idle();
		WebView web = (WebView) activity.findViewById(R.id.web_view_ext);
		assertEquals("http://127.0.0.1:8765/pages/schedule", shadowOf(web).getLastLoadedUrl());
	}
}

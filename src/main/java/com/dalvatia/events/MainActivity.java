/*
 * Hosts the app's main screen: one fragment container that is switched between sections by a
 * numeric choice code, a header with title, icon and current weather, and a bottom row of radio
 * buttons. The choice comes from saved state, or from the "id" and "extra_info" intent extras read
 * in onStart. showChoice maps it to a show method, which sets the header, checks a radio button
 * and hands a fragment to switchContent. Event details, video, images and report-it open as
 * separate activities. On create it fetches the event's configuration into Parameters, and it
 * loads and shows an interstitial ad when a fragment asks for one, resuming that fragment's
 * post-interstitial work once the ad ends.
 */
package com.dalvatia.events;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.AppEventsLogger;
import com.facebook.UiLifecycleHelper;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.dalvatia.events.articles.ArticlesDetailsFragment;
import com.dalvatia.events.articles.ArticlesMainFragment;
import com.dalvatia.events.events.EventDetailsActivity;
import com.dalvatia.events.events.EventMainFragment;
import com.dalvatia.events.events.EventSelectedListener;
import com.dalvatia.events.net.MyJsonObjectRequest;
import com.dalvatia.events.net.MyVolley;
import com.dalvatia.events.polls.PollsViewFragment;
import com.dalvatia.events.video.VideoViewActivity;
import com.dalvatia.events.weather.WeatherCurrent;
import com.dalvatia.events.weather.WeatherMainFragment;
import com.urbanairship.UAirship;

import java.util.List;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements
		EventSelectedListener, FragmentManager.OnBackStackChangedListener,
		InterstitialAdHolderInterface {

	public static final int M_EVENT = 0;

	/**
	 * Same code as the More case in showChoice, and the value showMoreMenu stores in mChoice.
	 */
	public static final int M_MORE = 4;

	/**
	 * The fragment last handed to switchContent, or found visible after a back stack change. It
	 * stays null until the first switch, which is how switchContent keeps that first screen off
	 * the back stack.
	 */
	Fragment mContentFragment = null;

	/**
	 * Screen code for showChoice: 1 home, 2 weather, 3 events, 4 more, 5 report it, 6 articles, 7
	 * polls, 8 about, 9 article details, 10 web. Any other value shows home. It is kept across
	 * recreation by onSaveInstanceState.
	 */
	int mChoice = 1;

	/**
	 * Article shown for choice 9. It is set from saved state, from the "extra_info" extra in
	 * onStart, or by showArticleDetails.
	 */
	String mArticleId = null;

	/**
	 * Its temperature and icon url are copied into the extras of the event details and report-it
	 * activities.
	 */
	WeatherCurrent mCurrentWeather;
	private UiLifecycleHelper uiHelper;
	private PublisherInterstitialAd interstitial;
	/**
	 * onActivityResult matches this code to decide whether fragments should fire tracking after
	 * the video activity returns.
	 */
	public static final int VIDEO_ACTIVITY_REQUEST_CODE = 1564;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		Config.setContext(getApplicationContext());
	
		TextView titleTextView = (TextView) this.findViewById(R.id.top_title);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/FranklinGotTOT-Med.otf");
		titleTextView.setTypeface(tf);

		// The request queue must exist before setGeneralAppInfo adds its request to it.
		MyVolley.init(this);

		setGeneralAppInfo();

		// Home is the default. On recreation the saved choice replaces it, and onStart may
		// override it again from intent extras.
		mChoice = 1;
		// On recreation only the choice and article id come back; the weather view and the
		// interstitial below are built on every create.
		if (savedInstanceState != null) {
			mChoice = savedInstanceState.getInt("choice");
			mArticleId = savedInstanceState.getString("articleid");
			Log.i("Event m",
					"SavedInstanceState on create-mch="
							+ Integer.toString(mChoice));
			Log.i("Event m", "SavedInstanceState on create-articleid="
					+ mArticleId);
		} else {
			Bundle extras = this.getIntent().getExtras();
			if (extras == null) {
				// started without extras: show the splash screen first
				Intent intent = new Intent();
				intent.setClass(this, LaunchSplashScreen.class);
				startActivity(intent);
			}
		}

		// display current weather
		mCurrentWeather = new WeatherCurrent();
		// Called again from setGeneralAppInfo's response after the event's latitude and longitude
		// are stored in Parameters.
		mCurrentWeather.updateWeatherView(null,
				(TextView) findViewById(R.id.weather_temperature),
				(NetworkImageView) findViewById(R.id.weather_icon));

		// No ad request is sent here. Loading starts only when requestInterstitialToShow calls
		// requestNewAd, and onAdLoaded then shows the ad at once.
		interstitial = new PublisherInterstitialAd(this);
		interstitial.setAdUnitId(DataHelper.getInterstitialUnitId());
		interstitial.setAdListener(new AdListener(){
			// Closing, failing to load and leaving the app all clear mAdRunning and call
			// fireEventsAfterInterstitial. A fragment waiting on the ad therefore resumes whether
			// or not the ad was seen.
			@Override
			public void onAdClosed() {
				mAdRunning = false;
				fireEventsAfterInterstitial();
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				mAdRunning = false;
				fireEventsAfterInterstitial();
				super.onAdFailedToLoad(errorCode);

			}

			@Override
			public void onAdLeftApplication() {
				mAdRunning = false;
				fireEventsAfterInterstitial();
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				// Set while an ad is on screen, so displayInterstitial will not show another over
				// it.
				mAdRunning = true;

				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				displayInterstitial();

			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered here and removed in onStop, so back stack changes update mContentFragment
		// only while the activity is started.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		UAirship.shared().getAnalytics().activityStarted(this);

		// Flurry
		FlurryAgent.onStartSession(this, Parameters.getFlurryApiKey());

		// Google analytics
		EasyTracker.getInstance(this).activityStart(this);

		// "id" carries a choice number as a string, and "extra_info" an article id for choice 9.
		// "id" is removed after reading so later starts keep the current screen. Example: id "9"
		// with extra_info "42" gives mChoice 9, and showChoice opens article 42. A non-numeric id
		// makes parseInt throw.
		Bundle extras = this.getIntent().getExtras();

		if (extras != null) {
			String value = extras.getString("id");
			if (value != null) {
				this.getIntent().removeExtra("id");
				mArticleId = extras.getString("extra_info");
				Log.i("Event m", "onstarte bundle-articleid" + mArticleId);
				mChoice = Integer.parseInt(value);
			}
		}

		Log.i("Event m",
				"onstarte bundle-mchoice=" + Integer.toString(mChoice));
		// This runs on every start. When the screen's fragment is found by tag and is already
		// current and added, switchContent returns early, so no duplicate back stack entry is
		// made.
		showChoice(mChoice);

	}
	
	/**
	 * True from onAdOpened until the ad is closed, fails to load or leaves the app.
	 * displayInterstitial checks it.
	 */
	protected boolean mAdRunning = false;
	
	/**
	 * Does nothing when no BaseFragment is marked visible.
	 */
	public void fireEventsAfterInterstitial(){
		Fragment f=getVisibleFragment();
		if (f!=null && f instanceof BaseFragment){
			((BaseFragment)f).performPostInterstitialActions();
		}
	}
	
	/**
	 * Returns the first BaseFragment in manager order whose isVisibleNow flag is set, or null if
	 * there is none. The list is null before any fragment is added, and its entries can be null.
	 */
	public Fragment getVisibleFragment(){
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    List<Fragment> fragments = fragmentManager.getFragments();
	    if (fragments == null)
	        return null;
	    for(Fragment fragment : fragments){
	        if(fragment != null && fragment instanceof BaseFragment && ((BaseFragment)fragment).isVisibleNow)
	            return fragment;
	    }
	    return null;
	}
	
	protected void requestNewAd() {
	    // The emulator and the one listed device are registered as test devices and receive test
	    // ads.
	    PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
	    		.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR)
		    	.addTestDevice("5566D21200A748CF75C04A20C214B8E9")
		        .build();
	    interstitial.loadAd(adRequest);
	}
	@Override
	public void requestInterstitialToShow() {
		requestNewAd();
		
	}


	@Override
	protected void onStop() {
		super.onStop();
		getSupportFragmentManager().removeOnBackStackChangedListener(this);
		EasyTracker.getInstance(this).activityStop(this);
		FlurryAgent.onEndSession(this);
		UAirship.shared().getAnalytics().activityStopped(this);

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only the choice and article id are saved. onCreate reads them back, and onStart passes
		// the choice to showChoice.
		savedInstanceState.putInt("choice", mChoice);
		savedInstanceState.putString("articleid", mArticleId);
		Log.i("Event m", "saving -mchoice=" + Integer.toString(mChoice));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void showPolls() {
		// The polls, articles, web and article detail screens all check the More radio button,
		// because they are reached from the More menu.
		mChoice = 7;
		((ImageView) this.findViewById(R.id.top_icon))
				.setImageResource(R.drawable.polls_top_icon);
		((TextView) this.findViewById(R.id.top_title)).setText("Polls");
		((RadioButton) this.findViewById(R.id.morebtn)).setChecked(true);
		// Looking up the tag reuses an instance the manager already holds, for example one on the
		// back stack, instead of creating a second one.
		String tag = "polls";
		PollsViewFragment firstFragment = (PollsViewFragment) getSupportFragmentManager()
				.findFragmentByTag(tag);
		if (firstFragment == null) {

			firstFragment = new PollsViewFragment();
		}
		switchContent(firstFragment, tag);
	}

	public void showMoreMenu() {
		mChoice = M_MORE;
		((ImageView) this.findViewById(R.id.top_icon))
				.setImageResource(R.drawable.more_top_icon);
		((TextView) this.findViewById(R.id.top_title)).setText("More");
		((RadioButton) this.findViewById(R.id.morebtn)).setChecked(true);
		String tag = "more";
		MoreMenuFragment firstFragment = (MoreMenuFragment) getSupportFragmentManager()
				.findFragmentByTag(tag);
		if (firstFragment == null) {

			firstFragment = new MoreMenuFragment();
		}
		switchContent(firstFragment, tag);
	}

	public void showHome() {
		mChoice = 1;
		((ImageView) this.findViewById(R.id.top_icon))
				.setImageResource(R.drawable.discover_top_icon);
		((TextView) this.findViewById(R.id.top_title)).setText("Discover");
		((RadioButton) this.findViewById(R.id.discoverbtn)).setChecked(true);
		String tag = "discover";
		DiscoverFragment firstFragment = (DiscoverFragment) getSupportFragmentManager()
				.findFragmentByTag(tag);
		if (firstFragment == null) {

			firstFragment = new DiscoverFragment();
			Bundle args = new Bundle();

			args.putString("id", null);
			firstFragment.setArguments(args);
		}
		switchContent(firstFragment, tag);
	}

	public void showEvents() {
		mChoice = 3;

		((ImageView) this.findViewById(R.id.top_icon))
				.setImageResource(R.drawable.event_top_icon);
		((TextView) this.findViewById(R.id.top_title)).setText("Events");
		((RadioButton) this.findViewById(R.id.eventsbtn)).setChecked(true);
		String tag = "eventmain";

		EventMainFragment firstFragment = (EventMainFragment) getSupportFragmentManager()
				.findFragmentByTag(tag);
		if (firstFragment == null) {
			firstFragment = new EventMainFragment();
			Bundle args = new Bundle();
			args.putString("category_id", null);
			firstFragment.setArguments(args);
		}

		switchContent(firstFragment, tag);
		
	}

	public void showArticles() {
		// The articles screen uses the back icon and an empty title.
		mChoice = 6;
		((ImageView) this.findViewById(R.id.top_icon))
				.setImageResource(R.drawable.back_top_icon);
		((TextView) this.findViewById(R.id.top_title)).setText("");
		((RadioButton) this.findViewById(R.id.morebtn)).setChecked(true);
		String tag = "articlesmain";
		ArticlesMainFragment firstFragment = (ArticlesMainFragment) getSupportFragmentManager()
				.findFragmentByTag(tag);
		if (firstFragment == null) {
			firstFragment = new ArticlesMainFragment();
			Bundle args = new Bundle();
			args.putString("category_id", null);
			firstFragment.setArguments(args);
		}

		switchContent(firstFragment, tag);

	}

	public void showWeb(String url) {
		mChoice = 10;
		((ImageView) this.findViewById(R.id.top_icon))
				.setImageResource(R.drawable.event_top_icon);
		((TextView) this.findViewById(R.id.top_title)).setText("");
		((RadioButton) this.findViewById(R.id.morebtn)).setChecked(true);
		// A new fragment is made on every call, because each carries its own url. It is never
		// looked up by tag.
		WebFragment firstFragment = new WebFragment();
		Bundle args = new Bundle();
		args.putString("extra_info", url);
		firstFragment.setArguments(args);
		
		switchContent(firstFragment, "web");

	}

	/**
	 * Case 5 leaves mChoice at 4, because reportIt never changes it. Case 10 opens a web page only
	 * while the intent still holds "extra_info"; otherwise it shows home.
	 */
	public void showChoice(int ch) {
		switch (ch) {
		case 1:
			showHome(); // home
			break;
		case 2:
			showWeather(null);
			break;
		case 3:
			showEvents();
			break; // event
		case 4:
			showMoreMenu();
			break; // more
		case 5:
			// Report it opens over the More screen, as when it is tapped there.
			showMoreMenu();
			reportIt(null);
			break; // report it

		case 6:
			showArticles();
			break; // articles
		case 7:
			showPolls();
			break; // polls
		case 8:
			showAbout();
			break; // about
		case 9:
			// With no article id nothing is switched, and the current screen stays.
			if (mArticleId != null) {
				showArticleDetails(mArticleId);
			}
			break; // article details
		case 10: // web
			Bundle b = this.getIntent().getExtras();
			if (b != null) {

				String url = b.getString("extra_info");
				if (url != null) {
					// The url is removed so a later start does not reopen the same page.
					this.getIntent().removeExtra("extra_info");

					Log.i("Event web", "onstarte bundle-url" + url);

					showWeb(url);
				} else {
					showHome();
				}
			} else {

				showHome();
			}
			break;
		default:
			showHome();
			break;
		}
	}

	/**
	 * The About dialog belongs to the More screen, so that screen is shown and its about button
	 * pressed.
	 */
	public void showAbout() {
		showMoreMenu();
		// switchContent only commits the transaction. Running pending transactions puts the More
		// fragment's views in the layout before aboutbtn is looked up; without this, findViewById
		// could return null.
		getSupportFragmentManager().executePendingTransactions();
		findViewById(R.id.aboutbtn).performClick();
	}

	@Override
	public void showEventDetails(String id) {
		// The header is set to Events even though the details open in a separate activity, so it
		// matches that section when the user returns.
		mChoice = 3;
		((ImageView) this.findViewById(R.id.top_icon))
				.setImageResource(R.drawable.event_top_icon);
		((TextView) this.findViewById(R.id.top_title)).setText("Events");
		((RadioButton) this.findViewById(R.id.eventsbtn)).setChecked(true);
		Intent intent = new Intent(this, EventDetailsActivity.class);
		Bundle b = new Bundle();

		b.putString("id", id);

		// The current weather is passed along as extras. With no weather object those keys are
		// simply absent.
		if (mCurrentWeather != null) {
			b.putString("temperature", mCurrentWeather.currentTemp());
			b.putString("icon_url", mCurrentWeather.currentWeatherIconUrl());

		}
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	public void showArticleDetails(String id) {

	
			// mArticleId is kept so that after recreation, choice 9 can rebuild this screen. A new
			// fragment is made for each id.
			mChoice = 9;
			mArticleId = id;
			((ImageView) this.findViewById(R.id.top_icon))
					.setImageResource(R.drawable.ic_launcher);
			((TextView) this.findViewById(R.id.top_title)).setText("");
			((RadioButton) this.findViewById(R.id.morebtn)).setChecked(true);
			String tag = "articledetails";
			ArticlesDetailsFragment fragment = new ArticlesDetailsFragment();
			Bundle args = new Bundle();
			args.putString("id", id);

			fragment.setArguments(args);
			switchContent(fragment, tag);
		
	}

	@Override
	public void showVideo(String url, String title) {
		
			Intent intent = new Intent(this, VideoViewActivity.class);
			Bundle b = new Bundle();

			b.putString("videoUrl", url);
			b.putString("videoTitle", title);
			intent.putExtras(b);
			// Started for a result so onActivityResult can set BaseFragment.shouldFireTracking
			// from how the video activity ended.
			startActivityForResult(intent, VIDEO_ACTIVITY_REQUEST_CODE);
		
	}

	@Override
	public void showImage(String url, String title) {
		Log.i("Event m", "Image -mchoice=" + Integer.toString(mChoice));
		Intent intent = new Intent(this, ImageViewActivity.class);
		Bundle b = new Bundle();

		b.putString("imageUrl", url);
		b.putString("title", title);
		intent.putExtras(b);
		startActivity(intent);

	}

	/**
	 * The header changes to Report it before the mail activity starts, but mChoice is not changed,
	 * so the saved state keeps the previous screen.
	 */
	public void reportIt(View v) {
		((ImageView) this.findViewById(R.id.top_icon))
				.setImageResource(R.drawable.reportit_top_icon);
		((TextView) this.findViewById(R.id.top_title)).setText("Report it");
		((RadioButton) this.findViewById(R.id.morebtn)).setChecked(true);
		Intent intent = new Intent(this, MailActivity.class);
		Bundle b = new Bundle();
		if (mCurrentWeather != null) {
			b.putString("temperature", mCurrentWeather.currentTemp());
			b.putString("icon_url", mCurrentWeather.currentWeatherIconUrl());

		}
		intent.putExtras(b);
		startActivity(intent);

	}

	@Override
	public void showWeather() {
		showWeather(null);

	}

	public void showWeather(View v) {

		// Only a header tap passes a view. Code and the bottom bar pass null; the bottom bar
		// tracks its own event first, so each tap is counted once.
		if (v != null)
			Tracker.trackNavigationEvent("headerNavigationClicked.weather");

		mChoice = 2;
		String tag = "Weather";
		((ImageView) this.findViewById(R.id.top_icon))
				.setImageResource(R.drawable.weather_top_icon);
		((TextView) this.findViewById(R.id.top_title)).setText(tag);
		((RadioButton) this.findViewById(R.id.weatherbtn)).setChecked(true);
		WeatherMainFragment firstFragment = (WeatherMainFragment) getSupportFragmentManager()
				.findFragmentByTag(tag);
		if (firstFragment == null) {
			firstFragment = new WeatherMainFragment();
			Bundle args = new Bundle();
			firstFragment.setArguments(args);
		}

		switchContent(firstFragment, tag);
	}

	public void showMenu(View v) {

	}

	/**
	 * Fetches the event's configuration and stores it in Parameters. Required fields use getString
	 * or getInt, which throw when a field is missing; fields assigned before the throw keep their
	 * new values. The error listener only logs, so on a network error Parameters keep their
	 * earlier values.
	 */
	public void setGeneralAppInfo() {
		String requestStr = Parameters.getBaseUrl()
				+ "api/v1/event_apps/" + Parameters.getURLEscapedEventId()
				+ "?api_key=" + Parameters.API_KEY;

		Log.i("events", "sending answer=" + requestStr);

		MyJsonObjectRequest q = new MyJsonObjectRequest(Request.Method.GET,
				requestStr, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject theEvent = response.getJSONArray(
									"data").getJSONObject(0);

							Parameters.HIGHLIGHT_COLOR = theEvent.getString("highlight_color");
							
							Parameters.TOS_URL = theEvent.getString("tos_url");
							Parameters.PRIVACY_URL = theEvent.getString("privacy_policy_url");
							Parameters.SHARE_DOWNLOAD_URL = theEvent.getString("download_url");
							// Only the value 1 enables polls or articles. Any other number, such
							// as 0 or 2, disables them.
							int pollsInt=theEvent.getInt("show_polls");
							Parameters.SHOW_POLLS = pollsInt==1?true:false;
							
							int articlesInt=theEvent.getInt("show_articles");
							Parameters.SHOW_ARTICLES = articlesInt==1?true:false;
							
							
							// The color is stored without a leading '#', so one is added: "1a2b3c"
							// becomes "#1a2b3c". A bad value makes parseColor throw, which lands
							// in the catch below.
							findViewById(R.id.bottom_tab_background).setBackgroundColor(Color.parseColor("#"+Parameters.HIGHLIGHT_COLOR)); 
							Parameters.ARTICLES_TITLE = theEvent.getString("articles_title");
							Parameters.APP_NAME = theEvent.getString("name");
							
							// optString keeps the earlier coordinates when the response has none.
							// The weather view is then refreshed with whatever is now stored.
							Parameters.mLatitude = theEvent.optString("latitude", Parameters.mLatitude);
							Parameters.mLongitude= theEvent.optString("longitude",Parameters.mLongitude);
							mCurrentWeather.updateWeatherView(null,
									(TextView) findViewById(R.id.weather_temperature),
									(NetworkImageView) findViewById(R.id.weather_icon));
							
						} catch (Exception e) {
							Log.w("Events","ERROR highlight color="+Parameters.HIGHLIGHT_COLOR);
							// Any failure in the response block, even one after the background was
							// set, resets the tab bar to this fallback color.
							findViewById(R.id.bottom_tab_background).setBackgroundColor(Color.parseColor("#dd0000"));
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.w("Volley Error", String.valueOf(error.getMessage()));
					}
				});
		// The request runs in the background. Volley delivers the listeners on the main thread,
		// where touching views is allowed.
		MyVolley.getRequestQueue().add(q);

	}

	/**
	 * Click handler for the bottom bar and More menu buttons. It logs a navigation event, then
	 * shows the matching screen.
	 */
	public void onBottomRadioButtonClicked(View view) {
		boolean checked = true;

		// Check which radio button was clicked
		switch (view.getId()) {
		case R.id.discoverbtn:
			if (checked) {
				Tracker.trackNavigationEvent("bottomNavigationClicked.discover");
				showHome();
			}
			break;

		case R.id.eventsbtn:
			if (checked) {
				Tracker.trackNavigationEvent("bottomNavigationClicked.events");
				showEvents();

			}
			break;
		case R.id.weatherbtn:
			if (checked) {
				Tracker.trackNavigationEvent("bottomNavigationClicked.weather");
				showWeather(null);

			}
			break;
		case R.id.reportitbtn:
			if (checked) {
				Tracker.trackNavigationEvent("moreNavigationClicked.reportit");
				reportIt(view);

			}
			break;
		case R.id.morebtn:
			if (checked) {
				Tracker.trackNavigationEvent("bottomNavigationClicked.more");
				showMoreMenu();

			}
			break;
		case R.id.pollsbtn:
			if (checked) {
				Tracker.trackNavigationEvent("moreNavigationClicked.polls");
				showPolls();
			}
			break;
		case R.id.articlesbtn:
			if (checked) {
				Tracker.trackNavigationEvent("moreNavigationClicked.articles");
				showArticles();
			}
			break;
		case R.id.aboutbtn:
			if (checked) {
				Tracker.trackNavigationEvent("moreNavigationClicked.about");

			}
			break;
		}

	}

	
	/**
	 * The first fragment ever shown is committed without a back stack entry, so pressing back from
	 * it leaves the activity instead of showing an empty container. Every later switch is added to
	 * the back stack. The tag is what the show methods pass to findFragmentByTag to reuse an
	 * existing instance. The screen already shown is left as it is, so coming back to this
	 * activity puts no second entry for it on the back stack.
	 */
	public void switchContent(Fragment f, String tag) {
		if (f == mContentFragment && f.isAdded()) {
			return;
		}
		// the first fragment shown is not put on the back stack
		boolean firstFrag = mContentFragment == null;
		
		mContentFragment = f;
		// Begin the transaction
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fragment_container, f, tag);
		ft.setBreadCrumbTitle(tag);
		if (firstFrag == false)
			ft.addToBackStack(null);
		// commit only schedules the transaction. A caller that needs the new views right away must
		// execute pending transactions, as showAbout does.
		ft.commit();
	}

	@Override
	public void onBackStackChanged() {
		// After a back press, the visible BaseFragment becomes current, so switchContent's
		// same-fragment check compares against what is actually shown. If none is found, the old
		// value stays.
		Fragment f = getVisibleFragment();
		if (f != null) {
			mContentFragment = f;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// The Facebook app id comes from string resources. Activation is logged on each resume.
		String facebookid = getApplicationContext().getResources().getString(R.string.facebook_app_id);
		AppEventsLogger.activateApp(this, facebookid);
		// Lifecycle collection runs from resume to pause; onPause pauses it.
		Config.collectLifecycleData();

		
		
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A static flag shared by all BaseFragments. Any returning activity sets it true, and only
		// the video activity returning RESULT_OK sets it false. A video closed with
		// RESULT_CANCELED leaves it true.
		BaseFragment.shouldFireTracking = true;
	    switch(requestCode) { 
	        case (VIDEO_ACTIVITY_REQUEST_CODE) : { 
	            if (resultCode == Activity.RESULT_OK) { 
	            	BaseFragment.shouldFireTracking = false;
	            }
	            break; 
	        } 
	      
	    }
	}
	/**
	 * Runs from onAdLoaded. It shows only a loaded ad while no other ad is open.
	 */
	public void displayInterstitial() {
		if (interstitial!=null && interstitial.isLoaded() && mAdRunning == false) {
			Log.i("Lin Ads", "showing()");
			interstitial.show();
		}
	}
	/**
	 * Every touch also reaches the visible fragment's gesture detector, so a fling on any screen
	 * reaches its swipe callbacks.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// getVisibleFragment returns only BaseFragment instances, so the cast holds. The detector
		// sees each event first, and normal dispatch still runs afterward.
		Fragment f = getVisibleFragment();
		if (f != null) {
			((BaseFragment) f).mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void closeShareLayout(View v){
		
		// Click handler that hides the share panel.
		findViewById(R.id.share_layout).setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with collectLifecycleData in onResume.
		Config.pauseCollectingLifecycleData();
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
}

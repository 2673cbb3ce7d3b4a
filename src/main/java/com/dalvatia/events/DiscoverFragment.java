/*
 * Shows a scrolling grid of discover items for the current event. updateHeadlinesView sends a GET
 * to the event's discover_items endpoint through the shared Volley queue. The success listener
 * turns each element of the response's "data" array into a DiscoverEntry via getDiscoverEntry, and
 * setDiscoverView lays them out in rows of one full-width or two half-width cells with ad rows
 * inserted. Each cell, built by addDiscoverItem, routes taps by entry type to the host activity's
 * EventSelectedListener. onResume and swipe-to-refresh both reload through updateHeadlinesView,
 * and the host must implement that listener, which onAttach checks.
 */
package com.dalvatia.events;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.flurry.android.FlurryAgent;
import com.dalvatia.events.events.EventSelectedListener;
import com.dalvatia.events.net.MyJsonObjectRequest;
import com.dalvatia.events.net.MyVolley;
import com.dalvatia.events.share.MediaShareHelper;
import com.dalvatia.events.weather.WeatherCurrent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Assigned in onCreateView; the error listener always calls setRefreshing(false) on it, so a
	 * response must not arrive before the view exists.
	 */
	private SwipeRefreshLayout swipeLayout;
	private HeadlinesArrayAdapter mAdapter;
	/**
	 * Remembered by updateHeadlinesView so onResume and onRefresh can repeat the last call; both
	 * start null, and neither value is put into the request URL.
	 */
	private String mCurrentCategoryId = null;
	private String mCurrentType = null;
	/**
	 * Set true only after a response has been parsed and drawn.
	 */
	private boolean mHasData = false;
	private boolean mInError = false;
	private ListView headlinesList;
	private View mHeaderView;
	/**
	 * Cleared and refilled on each successful response, so it holds the latest server list in
	 * server order.
	 */
	private ArrayList<DiscoverEntry> mEntries = new ArrayList<DiscoverEntry>();
	private DiscoverEntry mTopHeadlineEntry;

	private String mAction = null;
	private String mArticleId = null;
	private String mCategoryId = null;
	// Listener from parent activity
	EventSelectedListener mCallback;

	/**
	 * Starts at -1 and is not reassigned in this class.
	 */
	int mAdPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent, so the root's XML layout params are not applied; the fragment
		// manager attaches the returned view.
		View view = inflater.inflate(R.layout.discover, null);

		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		// Four color resource IDs that the refresh spinner cycles through.
		swipeLayout.setColorScheme(R.color.green, R.color.com_facebook_blue, R.color.red, R.color.black_overlay);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mCallback = (EventSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement EventSelectedListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Reloads each time the fragment becomes visible, including the first time, so the initial
		// list is fetched here rather than in onCreateView.
		updateHeadlinesView(mCurrentType, mCurrentCategoryId);
		FlurryAgent.onPageView();
	}

	@Override
	public void performPostInterstitialActions() {
		// The first call after the flag is cleared skips the page tracking; setting it afterwards
		// makes every later call track.
		if (shouldFireTracking) {
			Tracker.trackWithPageName("discover:landing", null, "discoverPage");
		}
		shouldFireTracking = true;
	}

	@Override
	protected String getTopTitleText() {
		return "Discover";
	}

	@Override
	protected int getRadioButtonToCheck() {
		return R.id.discoverbtn;
	}

	@Override
	protected int getTopIcon() {
		return R.drawable.discover_top_icon;
	}

	/**
	 * Update headline view with given type and categoryId
	 */
	public void updateHeadlinesView(String type, String categoryId) {

		Log.i("DiscoverFragment", "updateHeadlinesView method called, attempting to update discover items....");
		RequestQueue queue = MyVolley.getRequestQueue();
		String baseUrl = Parameters.getBaseUrl() + "api/v1/event_apps/" + Parameters.getURLEscapedEventId() + "/"
				+ "discover_items";
		// The key goes only into the query string; baseUrl without it is kept separately for
		// logging.
		String url = baseUrl + "?api_key=" + Parameters.API_KEY;

		// the API key is left out of the log
		Log.i("Event Disc", baseUrl);
		mRequest = new MyJsonObjectRequest(Request.Method.GET, url, null, createMyReqSuccessListener(),
				createMyReqErrorListener());
		// Caching is disabled so every reload and swipe fetches fresh data instead of a cached
		// response.
		mRequest.setShouldCache(false);
		queue.add(mRequest);
		// Type and category are stored after the request is queued; they do not shape this request
		// and are kept only for the next reload.
		showProgressBar();
		mCurrentCategoryId = categoryId;
		mCurrentType = type;
	}

	/*******************************
	 * * Json Request creation *
	 ******************************/

	/**
	 * Handler method called when Json request gets data from server
	 */

	private Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// If the fragment has been detached when the response arrives, the response is
					// dropped and the progress bar and refresh spinner are left as they are.
					if (getActivity() != null) {
						// Cleared before parsing; if a later element throws, mEntries keeps the
						// elements parsed so far but setDiscoverView is not called, so the old
						// cells stay on screen.
						mEntries.clear();
						JSONArray entries = response.getJSONArray("data");
						for (int i = 0; i < entries.length(); i++) {
							JSONObject entry = entries.getJSONObject(i);
							DiscoverEntry dEntry = getDiscoverEntry(entry);
							mEntries.add(dEntry);
						}
						setDiscoverView(mEntries);

						mHasData = true;
						swipeLayout.setRefreshing(false);
						stopProgressBar();
					}
				} catch (JSONException e) {
					// A missing key or wrong value type in any element ends up here, and its
					// message is shown in an error dialog.
					Log.w("Json Exception", "" + e.getMessage());
					showErrorDialog("" + e.getMessage());
					swipeLayout.setRefreshing(false);
					stopProgressBar();
				}
			}
		};
	}

	/**
	 * Handler method called when Json request receives an error
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any Volley failure, such as a timeout, no connection or an HTTP error status,
				// shows this same message; previously drawn items stay on screen.
				showErrorDialog("Network connection problem");
				swipeLayout.setRefreshing(false);
				stopProgressBar();
			}
		};
	}

	/**
	 * extract discover entry from json object
	 */
	private DiscoverEntry getDiscoverEntry(JSONObject entry) throws JSONException {
		// type, caption, file_url and thumbnail_url are required on every element; getString
		// throws JSONException when one is missing, which abandons the whole response in the
		// success listener.
		String type = entry.getString("type");
		String caption = entry.getString("caption");
		String id = null;
		String description = null;
		String time = null;
		// Only the integer 1 counts as full width; a missing key or 0 gives a half-width cell.
		Boolean full_width = entry.optInt("full_width", 0) == 1;

		String file_url = entry.getString("file_url");
		String thumbnail_url = entry.getString("thumbnail_url");

		// Events overwrite caption with the formatted start date, put the start–end time range
		// plus the timezone text into time, and use the event title as description.
		if (type.equalsIgnoreCase("event")) {
			String startDate = entry.getJSONObject("event_item").getString("start_date_time");
			String endDate = entry.getJSONObject("event_item").getString("end_date_time");
			String title = entry.getJSONObject("event_item").getString("title");
			id = Integer.toString(entry.getJSONObject("event_item").getInt("id"));
			String timezone = entry.getJSONObject("event_item").getString("timezone");
			try {
				// SimpleDateFormat uses the device's default locale and time zone for both parsing
				// and formatting, so the server's clock time is shown unchanged, not converted.
				DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				DateFormat df2 = new SimpleDateFormat("EEE MMMM d, yyyy");
				DateFormat df3 = new SimpleDateFormat("h:mma");

				// get date and time of the event
				caption = df2.format(df1.parse(startDate));
				// description briefly holds the range, e.g. "9:00AM—5:30PM", so it can be
				// lowercased into time as "9:00am—5:30pm" followed by the timezone; it is then
				// replaced by the title.
				description = df3.format(df1.parse(startDate)) + "—" + df3.format(df1.parse(endDate));
				time = description.toLowerCase() + " " + timezone;
				description = title;

			} catch (ParseException e) {
				Log.w("events", e.getMessage());
				description = e.getMessage();
				caption = "--";
			}
		}
		// Polls keep the element's caption, use the poll question as description and leave time
		// null.
		if (type.equalsIgnoreCase("poll")) {
			description = entry.getJSONObject("poll").getString("question");
			String title = entry.getString("caption");
			caption = title;
			id = Integer.toString(entry.getJSONObject("poll").getInt("id"));
		}

		// Articles overwrite caption with created_at formatted as abbreviated month, day and year,
		// use the article title as description and leave time null.
		if (type.equalsIgnoreCase("article")) {
			String startDate = entry.getJSONObject("article").getString("created_at");
			String title = entry.getJSONObject("article").getString("title");
			id = Integer.toString(entry.getJSONObject("article").getInt("id"));
			try {
				DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				DateFormat df2 = new SimpleDateFormat("MMM d, yyyy");

				caption = df2.format(df1.parse(startDate));

				description = title;

			} catch (ParseException e) {
				Log.w("events", e.getMessage());
				description = e.getMessage();
				caption = "--";
			}
		}
		// Any other type, such as video, image or weather, keeps the raw caption and a null id,
		// description and time.
		return new DiscoverEntry(type, id, caption, description, thumbnail_url, file_url, time, full_width);
	}

	/**
	 * Set discover view with given list of discover entries
	 */
	private void setDiscoverView(ArrayList<DiscoverEntry> discoverEntries) {

		// Nothing is drawn once the fragment's view is gone.
		if (getView() != null) {
			Context myContext = getActivity();
			LinearLayout outerLayout = (LinearLayout) getView().findViewById(R.id.discover_outer_layout);
			// Old rows are removed first so a refresh replaces the grid instead of appending to
			// it.
			outerLayout.removeAllViews();
			LinearLayout layout1 = null;
			int index = 0;
			for (int i = 0; i < discoverEntries.size(); i++) {
				DiscoverEntry dEntry = discoverEntries.get(i);
				LayoutInflater vi = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// layout1 is the row being filled; a new row is inflated only after the previous
				// one was added to outerLayout and set to null.
				if (layout1 == null) {
					layout1 = (LinearLayout) vi.inflate(R.layout.discover_row, null);
				}
				addDiscoverItem(layout1, dEntry, dEntry.isFullWidth(), index);

				// The full-width check runs after the cell is added, so a row is closed after any
				// full-width entry or once it holds two cells. Example: half, full, half, half
				// gives a row with the half and the full cell, then a row of two halves.
				boolean spaceAvailable = !dEntry.isFullWidth() && layout1.getChildCount() < 2 ? true : false;
				if (!spaceAvailable) {
					outerLayout.addView(layout1);
					layout1 = null;
				}

				// One ad row follows the third entry; if the current row is still open it is added
				// later, so that row appears below the ad.
				if (i == 2) {
					LinearLayout layout2 = (LinearLayout) vi.inflate(R.layout.ad_row, null);
					DataHelper.loadAd(layout2, "first");
					outerLayout.addView(layout2);
				 
				}
				// On the last entry any open row is flushed and a second ad row is appended; with
				// one to three entries only this closing ad, or both ads, appear, and an empty
				// list adds nothing.
				if (i == discoverEntries.size() - 1) {

					if (layout1 != null) {
						outerLayout.addView(layout1);
					}

					LinearLayout layout2 = (LinearLayout) vi.inflate(R.layout.ad_row, null);
					DataHelper.loadAd(layout2, "last");
					outerLayout.addView(layout2);
				}

				index++;

			}
			ScrollView sc = ((ScrollView) getView().findViewById(R.id.discover_scroll));
			// Scrolls back to the top after each rebuild.
			sc.fullScroll(View.FOCUS_UP);
		}
	}

	private void addDiscoverItem(LinearLayout layout1, DiscoverEntry entry, boolean isFullWidth, int index) {
		LayoutInflater vi = (LayoutInflater) layout1.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = vi.inflate(R.layout.discover_item, null);
		// Both typefaces are loaded from assets again for every cell.
		Typeface title_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FranklinGotTOT-Med.otf");
		Typeface event_typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FranklinGotURWTOT-Lig.otf");

		// Hidden by default; the event, poll and article branches show it with the description.
		view.findViewById(R.id.text).setVisibility(View.INVISIBLE);

		((TextView) view.findViewById(R.id.item_id)).setText(entry.mId);
		// The type checks are separate case-insensitive ifs; a type matching none keeps the bare
		// inflated item with only its id set.
		if (entry.mType.equalsIgnoreCase("video")) {
			view.findViewById(R.id.play_button).setVisibility(View.VISIBLE);
			((ImageView) view.findViewById(R.id.discover_item_icon)).setImageResource(R.drawable.video_icon);
			TextView tv = (TextView) view.findViewById(R.id.title);
			tv.setTypeface(title_typeface);
			tv.setText(entry.mTitle);
			NetworkImageView image = (NetworkImageView) view.findViewById(R.id.thumbnail_image);
			if (entry.mThumbnailUrl != null) {
				image.setVisibility(View.VISIBLE);
				image.setImageUrl(entry.mThumbnailUrl, MyVolley.getImageLoader());
			}

		}
		if (entry.mType.equalsIgnoreCase("image")) {
			view.findViewById(R.id.play_button).setVisibility(View.INVISIBLE);
			ImageView iv = (ImageView) view.findViewById(R.id.discover_item_icon);
			iv.setPadding(iv.getPaddingLeft() + 4, iv.getPaddingTop() + 4, iv.getPaddingRight() + 4, iv
					.getPaddingBottom() + 4);
			iv.setImageResource(R.drawable.photo_icon);
			TextView tv = (TextView) view.findViewById(R.id.title);
			tv.setTypeface(title_typeface);
			tv.setText(entry.mTitle);
			NetworkImageView image = (NetworkImageView) view.findViewById(R.id.thumbnail_image);
			if (entry.mThumbnailUrl != null) {
				image.setVisibility(View.VISIBLE);
				image.setImageUrl(entry.mThumbnailUrl, MyVolley.getImageLoader());
			}
		}
		if (entry.mType.equalsIgnoreCase("event")) {
			view.findViewById(R.id.play_button).setVisibility(View.INVISIBLE);
			ImageView iv = (ImageView) view.findViewById(R.id.discover_item_icon);
			iv.setPadding(iv.getPaddingLeft() + 4, iv.getPaddingTop() + 4, iv.getPaddingRight() + 4, iv
					.getPaddingBottom() + 4);
			iv.setImageResource(R.drawable.event_icon);
			iv.setBackgroundColor(Color.parseColor("#00222222"));
			TextView tv1 = (TextView) view.findViewById(R.id.text);
			tv1.setVisibility(View.VISIBLE);
			tv1.setTypeface(title_typeface);
			tv1.setText(entry.mDescription);
			TextView tv = (TextView) view.findViewById(R.id.title);
			tv.setTypeface(event_typeface);
			// The title is given the pixel size of the time view so both lines render at the same
			// size.
			float size = ((TextView) view.findViewById(R.id.time)).getTextSize();
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			tv.setText(entry.mTitle);
			tv.setBackgroundColor(Color.parseColor("#00222222"));

			TextView tv2 = (TextView) view.findViewById(R.id.time);
			tv2.setVisibility(View.VISIBLE);
			tv2.setTypeface(event_typeface);
			tv2.setText(entry.mTime);

			tv2.setBackgroundColor(Color.parseColor("#00222222"));
			NetworkImageView image = (NetworkImageView) view.findViewById(R.id.thumbnail_image);
			if (entry.mThumbnailUrl != null) {
				image.setVisibility(View.VISIBLE);
				image.setImageUrl(entry.mThumbnailUrl, MyVolley.getImageLoader());
				view.findViewById(R.id.thumbnail_blur).setVisibility(View.VISIBLE);
			}
			view.findViewById(R.id.discover_title_back).setBackgroundColor(Color.parseColor("#00222222"));

		}
		if (entry.mType.equalsIgnoreCase("poll")) {
			view.findViewById(R.id.play_button).setVisibility(View.INVISIBLE);
			ImageView iv = (ImageView) view.findViewById(R.id.discover_item_icon);
			iv.setPadding(iv.getPaddingLeft() + 4, iv.getPaddingTop() + 4, iv.getPaddingRight() + 4, iv
					.getPaddingBottom() + 4);
			iv.setImageResource(R.drawable.polls_icon);
			iv.setBackgroundColor(Color.parseColor("#00222222"));
			TextView tv1 = (TextView) view.findViewById(R.id.text);
			tv1.setVisibility(View.VISIBLE);
			tv1.setTypeface(title_typeface);
			tv1.setText(entry.mDescription);
			TextView tv = (TextView) view.findViewById(R.id.title);
			tv.setTypeface(event_typeface);
			float size = ((TextView) view.findViewById(R.id.time)).getTextSize();
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			// Polls always show the fixed label "User Poll"; their time is null, so the time view
			// is empty, and the thumbnail slot shows a drawable background instead of a network
			// image.
			tv.setText("User Poll");
			tv.setBackgroundColor(Color.parseColor("#00222222"));

			TextView tv2 = (TextView) view.findViewById(R.id.time);
			tv2.setVisibility(View.VISIBLE);
			tv2.setTypeface(event_typeface);
			tv2.setText(entry.mTime);
			tv2.setBackgroundColor(Color.parseColor("#00222222"));
			ImageView image = (ImageView) view.findViewById(R.id.thumbnail_image);
			image.setVisibility(View.VISIBLE);
			image.setBackgroundResource(R.drawable.polls_bg);

			view.findViewById(R.id.thumbnail_blur).setVisibility(View.VISIBLE);
			view.findViewById(R.id.discover_title_back).setBackgroundColor(Color.parseColor("#00222222"));
		}
		if (entry.mType.equalsIgnoreCase("article")) {
			view.findViewById(R.id.play_button).setVisibility(View.INVISIBLE);
			ImageView iv = (ImageView) view.findViewById(R.id.discover_item_icon);
			iv.setPadding(iv.getPaddingLeft() + 4, iv.getPaddingTop() + 4, iv.getPaddingRight() + 4, iv
					.getPaddingBottom() + 4);
			iv.setImageResource(R.drawable.articles_icon_white);
			iv.setBackgroundColor(Color.parseColor("#00222222"));
			TextView tv1 = (TextView) view.findViewById(R.id.text);
			tv1.setVisibility(View.VISIBLE);
			tv1.setTypeface(title_typeface);
			tv1.setText(entry.mDescription);
			TextView tv = (TextView) view.findViewById(R.id.title);
			tv.setTypeface(event_typeface);
			float size = ((TextView) view.findViewById(R.id.time)).getTextSize();
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			tv.setText(entry.mTitle);
			tv.setBackgroundColor(Color.parseColor("#00222222"));

			TextView tv2 = (TextView) view.findViewById(R.id.time);
			tv2.setVisibility(View.VISIBLE);
			tv2.setTypeface(event_typeface);
			tv2.setText(entry.mTime);
			tv2.setBackgroundColor(Color.parseColor("#00222222"));
			NetworkImageView image = (NetworkImageView) view.findViewById(R.id.thumbnail_image);
			if (entry.mThumbnailUrl != null) {
				image.setVisibility(View.VISIBLE);
				image.setImageUrl(entry.mThumbnailUrl, MyVolley.getImageLoader());

				view.findViewById(R.id.thumbnail_blur).setVisibility(View.VISIBLE);
			}

			view.findViewById(R.id.discover_title_back).setBackgroundColor(Color.parseColor("#00222222"));
		}

		if (entry.mType.equalsIgnoreCase("weather")) {
			// Weather swaps in a separate layout filled by WeatherCurrent; the item inflated
			// above, including its id text, is dropped.
			View weatherView = vi.inflate(R.layout.discover_weather_item, null);
			WeatherCurrent wc = new WeatherCurrent();
			wc.updateWeatherView(null, (TextView) weatherView.findViewById(R.id.tv_temperature), (ImageView) weatherView
					.findViewById(R.id.discover_item_icon));
			TextView desc = (TextView) weatherView.findViewById(R.id.text);
			TextView title = (TextView) weatherView.findViewById(R.id.title);

			wc.updateDiscoverCell(null, (TextView) weatherView.findViewById(R.id.tv_temperature),
					(ImageView) weatherView.findViewById(R.id.discover_item_icon), title, desc);
			view = weatherView;

		}

		// Copied into finals so the click handler captures this entry's values.
		final String eventId = entry.getId();
		final String type = entry.mType;
		final String url = entry.mFileUrl;
		final String title = entry.mTitle;
		final String thumbnail = entry.getThumbnailUrl();
		final ImageView image = (ImageView) view.findViewById(R.id.thumbnail_image);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallback != null) {

					if (type.equalsIgnoreCase("video")) {
						// Videos hand the thumbnail URL to the share helper and images hand the
						// full file URL, together with the cell's image view; these are static
						// fields set just before the callback.
						MediaShareHelper.mUrl = thumbnail;
						MediaShareHelper.mShareImageView = image;

						mCallback.showVideo(url, title);
					} else if (type.equalsIgnoreCase("image")) {
						MediaShareHelper.mUrl = url;
						MediaShareHelper.mShareImageView = image;
						mCallback.showImage(url, title);
					}
					// event and article taps pass the id parsed in getDiscoverEntry; video and
					// image ids are null and unused here.
					if (type.equalsIgnoreCase("event")) {
						mCallback.showEventDetails(eventId);
					}
					if (type.equalsIgnoreCase("poll")) {
						mCallback.showPolls();
					}
					if (type.equalsIgnoreCase("article")) {
						mCallback.showArticleDetails(eventId);
					}
					if (type.equalsIgnoreCase("weather")) {
						mCallback.showWeather();
					}

				}
			}
		});

		// Used as the height, so the cell's height wraps its content.
		int desired_width = LinearLayout.LayoutParams.WRAP_CONTENT;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		// setDiscoverView passes the entry's own flag, so both values agree; a half-width cell
		// gets half the screen width, e.g. 540 px on a 1080 px wide display.
		if (!isFullWidth || !entry.isFullWidth()) {
			width = width / 2;
		}

		view.setLayoutParams(new LinearLayout.LayoutParams(width, desired_width));
		layout1.addView(view);
	}

	/**
	 * set up header view with given data
	 */
	private void setUpHeaderView(String guid, String title, String imageUrl, String description) {
		// Nothing is set once the fragment is detached; a missing image view ends the method
		// before the text views are touched.
		if (getActivity() != null && getView() != null) {
			if (imageUrl != null) {
				NetworkImageView image = (NetworkImageView) getView().findViewById(R.id.topheadline_image);
				if (image == null) {

					return;
				}
				image.setVisibility(View.VISIBLE);
				image.setImageUrl(imageUrl, MyVolley.getImageLoader());
			}
			TextView titleTextView = (TextView) getActivity().findViewById(R.id.topheadline_title);
			titleTextView.setText(Html.fromHtml(title));
			((TextView) getActivity().findViewById(R.id.topheadline_content)).setText(Html.fromHtml(description));
			mHeaderView.setOnClickListener(this);
			getActivity().findViewById(R.id.heading_name).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * click handler for header view if needs
	 */
	@Override
	public void onClick(View v) {

		ArrayList<DiscoverEntry> entries = (ArrayList<DiscoverEntry>) mEntries.clone();
		entries.remove(entries.size() - 1);
		entries.remove(mAdPosition);
		entries.add(0, mTopHeadlineEntry);
	}

	@Override
	public void onRefresh() {

		// A swipe repeats the last request; either listener then stops the spinner.
		updateHeadlinesView(mCurrentType, mCurrentCategoryId);

	}

}

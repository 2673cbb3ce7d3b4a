/*
 * Shows a day-grouped list of events loaded from a JSON endpoint, with a gallery of featured
 * uploads above the list and optional ad rows inside it. updateHeadlinesView queues a Volley GET,
 * and the success listener rebuilds mEntries. That list mixes day header rows (id "-2"), ad rows
 * (id "-1") and event rows; the listener also rebuilds mHeaderEntries, refreshes the adapter and
 * rebuilds the gallery markers. The sort menu callbacks strip header and ad rows, re-sort the
 * events, then insert headers and ads again. A scroll listener keeps a copy of the current day
 * header pinned at the top and slides it up as the next header arrives.
 */
package com.dalvatia.events.events;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.flurry.android.FlurryAgent;
import com.dalvatia.events.BaseFragment;
import com.dalvatia.events.DataHelper;
import com.dalvatia.events.HeadlinesEntry;
import com.dalvatia.events.MyScrollView;
import com.dalvatia.events.Parameters;
import com.dalvatia.events.R;
import com.dalvatia.events.Tracker;
import com.dalvatia.events.customviews.EventGallery;
import com.dalvatia.events.customviews.MyHorizontalScrollView;
import com.dalvatia.events.menu.MenuListener;
import com.dalvatia.events.menu.SortMenu;
import com.dalvatia.events.net.MyJsonObjectRequest;
import com.dalvatia.events.net.MyVolley;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a host activity that implements EventSelectedListener; onAttach rejects any other host.
 */
public class EventMainFragment extends BaseFragment implements
		View.OnClickListener, MyScrollView.ScrollViewListener, MenuListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Set in onAttach from the host activity; item clicks and guid loads pass event ids to it.
	 */
	EventSelectedListener mCallback;
	private ListView headlinesList;
	private EventsArrayAdapter mAdapter;
	private String mHeaderTitle;
	private SortMenu mMenu;

	private SwipeRefreshLayout swipeLayout;

	@Override
	protected int getTopIcon() {
		return R.drawable.event_top_icon;
	}

	@Override
	protected String getTopTitleText() {
		return "Events";
	}

	@Override
	protected int getRadioButtonToCheck() {
		return R.id.eventsbtn;
	}

	private String mCurrentCategoryId = null;
	private String mCurrentType = null;
	private boolean mHasData = false;
	private boolean mInError = false;
	/**
	 * Backing list shared by reference with mAdapter, so changes appear after
	 * notifyDataSetChanged. Index i here is list position i + 1, because the list header view
	 * takes position 0.
	 */
	private ArrayList<EventMainEntry> mEntries = new ArrayList<EventMainEntry>();
	/**
	 * One gallery item per upload of each featured event, rebuilt on every successful load.
	 */
	private ArrayList<EventGallery.VideoItem> mHeaderEntries = new ArrayList<EventGallery.VideoItem>();
	/**
	 * Filled from the fragment arguments in onStart; a non-null mAction makes the next successful
	 * load open mArticleId once.
	 */
	private String mAction = null;
	private String mArticleId = null;
	private String mCategoryId = null;

	private EventGallery mEventGallery;
	private LinearLayout mGalleryHolder;
	private View mHeaderView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View V = inflater.inflate(R.layout.event_main, null);
		headlinesList = (ListView) V.findViewById(R.id.headlines_list);
		mHeaderView = inflater.inflate(R.layout.event_list_header,
				(ViewGroup) getActivity().findViewById(R.id.header_layout_root));
		// The header view is not selectable, and it shifts every entry down one list position,
		// which the click and scroll code subtract back out.
		headlinesList.addHeaderView(mHeaderView, null, false);

		mGalleryHolder = (LinearLayout) mHeaderView
				.findViewById(R.id.gallery_holder);

		// The gallery fills the horizontal strip that createNewGallary appends to mGalleryHolder,
		// so mGalleryHolder must be assigned before this line.
		mEventGallery = new EventGallery(createNewGallary("", 0), "146", "1",
				"Title again",
				"http://media.example/dev/video_thumbnails/1/original/DTV.png",
				true);
		mEventGallery.setEventSelectedListener((EventSelectedListener) getActivity());

		// The pinned day header that the scroll listener moves; it stays hidden until a scroll
		// finds a header row above the top row.
		mScrollReferenceViewClone = V.findViewById(R.id.heading_name_act);
		// HIGHLIGHT_COLOR holds hex digits without the leading '#', which is added here before
		// parsing.
		if (Parameters.HIGHLIGHT_COLOR != null) {
			mScrollReferenceViewClone.setBackgroundColor(Color
					.parseColor("#" + Parameters.HIGHLIGHT_COLOR));
		}
		mScrollReferenceViewClone.setVisibility(View.GONE);

		swipeLayout = (SwipeRefreshLayout) V.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.green, R.color.com_facebook_blue,
				R.color.red, R.color.black_overlay);

		return V;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new EventsArrayAdapter(this.getActivity(), 0, mEntries,
				MyVolley.getImageLoader());
		headlinesList.setAdapter(mAdapter);
		// Overrides onScroll without calling super, so the page counting in EndlessScrollListener
		// does not run for this list.
		headlinesList.setOnScrollListener(new EndlessScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				String headerText = null;
				if (mEntries.size() > 0) {
					// Since entry index is list position minus one, this walks back from the top
					// visible row to the nearest day header. With firstVisibleItem 0 the loop does
					// not run, and the clone is hidden while the list header is on screen.
					for (int i = firstVisibleItem - 1; i >= 0; i--) {
						EventMainEntry entry = mEntries.get(i);
						if (entry.mId.equalsIgnoreCase("-2")) {
							headerText = entry.mTitle;
							break;
						}
					}
					if (headerText == null) {
						mScrollReferenceViewClone.setVisibility(View.INVISIBLE);
						return;
					}
					((TextView) mScrollReferenceViewClone)
							.setText(headerText);

					Rect r = new Rect();
					Point p = new Point();
					// Counts one step per entry scanned, including the header that stops the scan,
					// so it ends at that header's list position. Example: firstVisibleItem 3,
					// header at index 4 gives 5, the list position of index 4. With no later
					// header it ends at mEntries.size().
					int wantedPosition = firstVisibleItem;
					for (int i = firstVisibleItem; i < mEntries.size(); i++) {
						EventMainEntry entry = mEntries.get(i);
						wantedPosition++;
						if (entry.mId.equalsIgnoreCase("-2")) {
							break; // We found the next date header
						}
					}

					int wantedChild = wantedPosition - firstVisibleItem;
					// When the next header is not among the visible child views, nothing can push
					// the clone, so it stays flush with the top.
					if (wantedChild < 0 || wantedChild >= view.getChildCount()) {
						setVisiblePosition(0);
						return;
					} else {
						mViewThatPushes = view.getChildAt(wantedChild);
					}

					// r gets the on-screen part of the next header row, so its height is how much
					// of that row shows.
					Boolean onscreen = mViewThatPushes.getGlobalVisibleRect(r, p);
					r.offset(-p.x, -p.y);

					int ypos = 0 ;
					int top = mViewThatPushes.getTop();
					if (onscreen) {
						// When the next header's top is closer than its visible height, the clone
						// moves up by the overlap. Example: visible height 40, top 25 gives ypos
						// -15, so the clone sits 15 pixels above the top.
						if (top < (r.bottom - r.top)) {
							ypos = top - (r.bottom - r.top);
						}
						setVisiblePosition(ypos);
					}

				}
			}

			// Places the clone through its top margin, using FrameLayout params that fill the
			// width.
			public void setVisiblePosition(int ypos) {
				View headerClone = mScrollReferenceViewClone;
				headerClone.setVisibility(View.VISIBLE);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);

				params.setMargins(0, ypos, 0, 0);

				headerClone.setLayoutParams(params);

			}

		});
		headlinesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Position 0 is the list header view
				EventMainEntry entry = mEntries.get(position - 1);
				// Ad rows and header rows do not open details.
				if (entry.mId.equalsIgnoreCase("-1") || entry.mId.equalsIgnoreCase("-2")) {
					return;
				}
				mCallback.showEventDetails(entry.mId);
			}
		});

	}

	private View mViewThatPushes = null;
	DateFormat mDf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DateFormat mDf3 = new SimpleDateFormat("h:mma");
	DateFormat mDf2 = new SimpleDateFormat("EEEE MMMM d, yyyy");

	int mAdPosition = -1;

	/**
	 * Ids match without regard to case; the first match passes the guid to the callback and stops
	 * the scan.
	 */
	public void loadArticleWithGuid(String guid) {
		// The event with this guid is opened; a guid that is not in the list opens nothing.
		int index = 0;
		while (index < mEntries.size()) {
			if (mEntries.get(index++).mId.equalsIgnoreCase(guid)) {
				ArrayList<EventMainEntry> entries = (ArrayList<EventMainEntry>) mEntries
						.clone();
				if (mAdPosition >= 0) {
					entries.remove(mAdPosition);
				}
				entries.add(0, mTopHeadlineEntry);
				mCallback.showEventDetails(guid);
				return;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Arguments win over the stored state; without arguments, the last type and category are
		// requested again if a load has happened before.
		Bundle args = getArguments();
		if (args != null) {
			mAction = args.getString("action");
			mArticleId = args.getString("id");
			mCategoryId = args.getString("category_id");
			updateHeadlinesView(args.getString("type"), mCategoryId);
		} else if (mCurrentCategoryId != null) {
			updateHeadlinesView(mCurrentType, mCurrentCategoryId);
		}
	}

	/**
	 * Callback for a selected headline.
	 */
	public interface OnHeadlineSelectedListener {
		public void onArticleSelected(String id, String title,
				String imageUrl, int position, ArrayList<HeadlinesEntry> items);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The cast throws for a host without the interface, and the rethrow names the activity
			// in its message.
			mCallback = (EventSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement EventSelectedListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new SortMenu is built on every resume and removed in onStop.
		mMenu = new SortMenu(getActivity(), this);
		// Cleared just before the check, so every resume reloads unless mInError is set.
		mHasData = false;

		// Make sure we update the layout
		if (!mHasData && !mInError) {
			updateHeadlinesView(mCurrentType, mCurrentCategoryId);
		}

		FlurryAgent.onPageView();

	}

	@Override
	public void performPostInterstitialActions() {
		// The page view is tracked only when the shared flag is set, and the flag is set again
		// afterwards for the next call.
		if (BaseFragment.shouldFireTracking) {
			Tracker.trackWithPageName("event:landing", null,
					"eventLandingPage");
		}
		BaseFragment.shouldFireTracking = true;
	}

	public void updateHeadlinesView(String typeId, String categoryId) {
		// A null category falls back to a fixed id; the request URL uses neither typeId nor
		// categoryId, which are kept only so later reloads can repeat them.
		if (categoryId == null) {
			categoryId = "2779";
			Log.e("LIN HeadlinesView", "Using Default Category 149");
		}
		RequestQueue queue = MyVolley.getRequestQueue();
		mRequest = new MyJsonObjectRequest(
				Request.Method.GET,
				Parameters.getBaseUrl() + "api/v1/event_apps/"
						+ Parameters.getURLEscapedEventId() + "/event_items/"
						+ "?api_key=" + Parameters.API_KEY, null, // body of
															// the
															// query
						createMyReqSuccessListener(), createMyReqErrorListener());

		queue.add(mRequest);
		showProgressBar();
		// Stored so onStart, onResume and onRefresh can repeat the same request.
		mCurrentCategoryId = categoryId;
		mCurrentType = typeId;
	}

	private Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Responses that arrive after the fragment has lost its activity or view are
					// dropped, because the code below touches views.
					if (getActivity() == null || getView() == null) {
						return;
					}
					mEntries.clear();
					mHeaderEntries.clear();

					// Parse the result
					JSONArray resultArray = response.getJSONArray("data");
					// A day header is added whenever an item's start day differs from the previous
					// item's, so the grouping depends on the server sending items ordered by
					// start.
					String previousDay = "";
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject j = resultArray.getJSONObject(i);
						String title = j.getString("title");
						String location = j.getString("location");
						String uploadedFileUrl = null;
						JSONArray uploads;
						String id = j.getString("id");
						String date = j.getString("start_date_time");
						String endTime = j.getString("end_date_time");
						String timezone = j.getString("timezone");
						String category = j.getString("category");
						category = category.toUpperCase();
						String time;

						// Adjust the times
						try {
							// Builds a range such as "7:00pm—9:00pm EST"; only the times are
							// lower-cased, and the timezone is appended after that, so its case is
							// kept.
							time = mDf3.format(mDf1.parse(date))
									+ "\u2014" + mDf3.format(mDf1.parse(endTime));
							time = time.toLowerCase() + " " + timezone;
							// The first item's day is the clone's initial text.
							if (i == 0) {
								mHeaderTitle = mDf2.format(mDf1.parse(j
										.getString("start_date_time")));
							}
							String dateHeader = mDf2.format(mDf1.parse(j
									.getString("start_date_time")));
							dateHeader = dateHeader.toUpperCase();

							if (!dateHeader.equalsIgnoreCase(previousDay)) {
								previousDay = dateHeader;
								mEntries.add(new EventMainEntry("-2",
										dateHeader, dateHeader, dateHeader,
										"", ""));
							}
						} catch (ParseException e) {
							Log.w("Events", e.getMessage());
							time = "";
						}

						// Check for uploads
						if (j.getInt("featured") == 1) {

							uploads = j.getJSONArray("uploads");
							for (int k = 0; k < uploads.length(); k++) {
								String imageUrl = uploads.getJSONObject(k)
										.getString("thumbnail_url");
								uploadedFileUrl = uploads.getJSONObject(k)
										.getString("file_url");
								String uploadType = uploads.getJSONObject(k)
										.getString("type");
								mHeaderEntries.add(mEventGallery.new VideoItem(
										uploadType, id, title.toUpperCase(),
										imageUrl, uploadedFileUrl));
							}
						}
						mEntries.add(new EventMainEntry(id, time, title,
								location, category, date));
					}
					// Now lets add an ad for the category
					String adUnitId = DataHelper.getAdId(mCategoryId);
					if (adUnitId != null) {
						// Index 2 counts the first day header, so the ad follows the first event
						// of the first day (or goes last in a shorter list); a second ad goes at
						// the end.
						mAdPosition = Math.min(2, mEntries.size());
						mEntries.add(mAdPosition, new EventMainEntry("-1", null,
								adUnitId, null, "", ""));
						mEntries.add(new EventMainEntry("-1", null, adUnitId,
								null, "", ""));
					}
					mAdapter.notifyDataSetChanged();
					Typeface titleFont = Typeface.createFromAsset(getActivity()
							.getAssets(), "fonts/FranklinGotTOT-Dem.otf");
					((TextView) mScrollReferenceViewClone)
							.setTypeface(titleFont);

					((TextView) mScrollReferenceViewClone)
							.setText(mHeaderTitle);
					mEventGallery.setGalleryImages(mHeaderEntries);
					// Markers are rebuilt each load: one radio button per gallery item, the first
					// one checked, and none shown for a single item.
					mEventGallery.mRadioGroup = (RadioGroup) mHeaderView
							.findViewById(R.id.gallery_marker);

					// remove all previous radio buttons
					mEventGallery.mRadioGroup.removeAllViews();

					// create the buttons
					if (mHeaderEntries.size() > 1) { // no point in showing a
														// button for only one
														// thumbnail
						mEventGallery.mRadioButtons = new RadioButton[mHeaderEntries
								.size()];
						LayoutInflater inflater = LayoutInflater.from(mHeaderView
								.getContext());
						for (int i = 0; i < mHeaderEntries.size(); i++) {
							mEventGallery.mRadioButtons[i] = (RadioButton) inflater
									.inflate(R.layout.gallery_marker_radiobutton,
											null);
							mEventGallery.mRadioGroup.addView(mEventGallery.mRadioButtons[i]);
						}
						// turn on 1st
						mEventGallery.mRadioButtons[0].setChecked(true);
						mEventGallery.mRadioGroup.setVisibility(View.VISIBLE);
					} else {
						mEventGallery.mRadioGroup.setVisibility(View.GONE);
					}
					mHasData = true;

					// Cleared before the call so a later reload does not open the article again.
					if (mAction != null) {
						mAction = null; // Don't do it again
						loadArticleWithGuid(mArticleId);
					}
					// Both the success and the error paths stop the refresh spinner and the
					// progress bar, whichever started the load.
					swipeLayout.setRefreshing(false);
					stopProgressBar();

				} catch (JSONException e) {
					Log.w("Json Exception", "" + e.getMessage());
					showErrorDialog("" + e.getMessage());
					swipeLayout.setRefreshing(false);
					stopProgressBar();
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorDialog("Network connection problem");
				swipeLayout.setRefreshing(false);
				stopProgressBar();
			}
		};
	}

	// Inserts a day header entry before each new day in the list
	private void addDateTitles() {
		// Inserting a header at i moves the current event to i + 1; the next pass sees the same
		// day there and goes on, so each day gets one header.
		String previousDay = "";
		for (int i = 0; i < mEntries.size(); i++) {
			try {
				EventMainEntry e = mEntries.get(i);
				if (i == 0) {
					// Entries must hold only events here: header rows carry an empty date, which
					// fails to parse and is only logged.
					mHeaderTitle = mDf2.format(mDf1.parse(e.mDate));
				}
				String dateHeader = mDf2.format(mDf1.parse(e.mDate));
				dateHeader = dateHeader.toUpperCase();

				if (!dateHeader.equalsIgnoreCase(previousDay)) {
					previousDay = dateHeader;
					mEntries.add(i, new EventMainEntry("-2", dateHeader,
							dateHeader, dateHeader, "", ""));
				}
			} catch (ParseException e) {
				Log.i("events", e.getMessage());
			}
		}
	}

	private void addCategoryTitles() {
		// Same insertion pattern as addDateTitles, grouping by category instead of day; the first
		// category becomes the clone's title.
		String previousCat = "";
		for (int i = 0; i < mEntries.size(); i++) {
			EventMainEntry e = mEntries.get(i);
			if (i == 0) {
				mHeaderTitle = e.getCategory();
			}
			if (!e.getCategory().equalsIgnoreCase(previousCat)) {
				previousCat = e.getCategory();
				mEntries.add(i, new EventMainEntry("-2", e.getCategory(), e
						.getCategory(), e.getCategory(), "", ""));
			}
		}
	}

	/**
	 * Shows the image when a URL is given, makes the list header clickable through onClick and
	 * shows the activity's heading, tinted when a highlight colour is set.
	 */
	private void setUpHeaderView(String guid, String title, String imageUrl,
			String description) {
		if (getActivity() == null || getView() == null) {
			return;
		}
		if (imageUrl != null) {
			NetworkImageView image = ((NetworkImageView) getView().findViewById(
					R.id.topheadline_image));
			if (image == null) {
				return;
			}
			image.setVisibility(View.VISIBLE);
			image.setImageUrl(imageUrl, MyVolley.getImageLoader());
		}

		mHeaderView.setOnClickListener(this);

		getActivity().findViewById(R.id.heading_name).setVisibility(
				View.VISIBLE);
		if (Parameters.HIGHLIGHT_COLOR != null) {
			getActivity()
					.findViewById(R.id.heading_name)
					.setBackgroundColor(
							Color.parseColor("#" + Parameters.HIGHLIGHT_COLOR));
		}
	}

	private EventMainEntry mTopHeadlineEntry;

	@Override
	public void onClick(View v) {
		ArrayList<EventMainEntry> entries = (ArrayList<EventMainEntry>) mEntries
				.clone();
		entries.remove(mAdPosition);
		entries.add(0, mTopHeadlineEntry);
	}

	/**
	 * Tracks paging only: loading clears and the page count rises when the item total grows, and
	 * loading is set again near the end. Example: total 20, visible 10, threshold 5, first 5 gives
	 * 10 <= 10.
	 */
	public class EndlessScrollListener implements AbsListView.OnScrollListener {
		// how many entries earlier to start loading next page
		private int visibleThreshold = 5;
		private int currentPage = 0;
		private int previousTotal = 0;
		private boolean loading = true;

		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		@Override
		public void onScroll(AbsListView view, int firstItem, int visibleItemCount,
				int totalItemCount) {
			if (loading) {
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
					currentPage++;
				}
			}
			if (!loading
					&& (totalItemCount - visibleItemCount) <= (visibleThreshold + firstItem)) {
				loading = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public int getCurrentPage() {
			return currentPage;
		}
	}

	/**
	 * Builds one gallery section with its title hidden, puts a horizontal row inside its scroll
	 * view, appends the section to mGalleryHolder and returns the row for the gallery to fill.
	 */
	private LinearLayout createNewGallary(String title, int i) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout gallerySection = (LinearLayout) inflater.inflate(
				R.layout.video_gallery, null);
		((TextView) gallerySection.findViewById(R.id.gallery_title))
				.setText(title);
		gallerySection.findViewById(R.id.gallery_title).setVisibility(
				View.GONE);
		LinearLayout galleryLayout = new LinearLayout(getActivity());
		galleryLayout.setOrientation(LinearLayout.HORIZONTAL);
		galleryLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		((MyHorizontalScrollView) gallerySection
				.findViewById(R.id.gallery_scrollview)).addView(galleryLayout);
		mGalleryHolder.addView(gallerySection);
		return galleryLayout;

	}

	@Override
	public void onStop() {
		if (mMenu != null) {
			mMenu.remove();
		}
		super.onStop();
	}

	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y,
			int oldx, int oldy) {

	}

	/**
	 * Loops backward so removing a row does not skip the one after it; the headers and ads are
	 * then added again as on load.
	 */
	@Override
	public void sortChronologicaly() {
		// Remove all the titles and adds
		for (int i = mEntries.size() - 1; i >= 0; i--) {
			EventMainEntry e = mEntries.get(i);
			if (e.mId.equalsIgnoreCase("-1")
					|| e.mId.equalsIgnoreCase("-2")) {
				mEntries.remove(i);
			}
		}
		Collections.sort(mEntries, new DateComparator());
		addDateTitles();
		String adUnitId = DataHelper.getAdId(mCategoryId);
		if (adUnitId != null) {
			mAdPosition = Math.min(2, mEntries.size());
			mEntries.add(mAdPosition, new EventMainEntry("-1", null,
					adUnitId, null, "", ""));
			mEntries.add(new EventMainEntry("-1", null, adUnitId, null,
					"", ""));
		}

		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void sortByCategory() {
		// Remove all the titles and adds
		for (int i = mEntries.size() - 1; i >= 0; i--) {
			EventMainEntry e = mEntries.get(i);
			if (e.mId.equalsIgnoreCase("-1")
					|| e.mId.equalsIgnoreCase("-2")) {
				mEntries.remove(i);
			}
		}
		Collections.sort(mEntries, new CategoryComparator());
		addCategoryTitles();
		String adUnitId = DataHelper.getAdId(mCategoryId);
		if (adUnitId != null) {
			mAdPosition = Math.min(2, mEntries.size());
			mEntries.add(mAdPosition, new EventMainEntry("-1", null,
					adUnitId, null, "", ""));
			mEntries.add(new EventMainEntry("-1", null, adUnitId, null,
					"", ""));
		}
		mAdapter.notifyDataSetChanged();

	}

	public class DateComparator implements Comparator<EventMainEntry> {
		@Override
		public int compare(EventMainEntry o1, EventMainEntry o2) {
			// A start that cannot be read counts as the earliest.
			Date d1 = new Date(0);
			Date d2 = new Date(0);
			try {
				d1 = mDf1.parse(o1.getDate());
			} catch (ParseException e) {
				Log.e("Events err", "O1 = " + o1.toString());
			}
			try {
				d2 = mDf1.parse(o2.getDate());
			} catch (ParseException e) {
				Log.e("Events err", "O1 = " + o1.toString() + "o2="
						+ o2.toString());
				e.printStackTrace();
			}
			return d1.compareTo(d2);
		}
	}

	public class CategoryComparator implements Comparator<EventMainEntry> {
		@Override
		public int compare(EventMainEntry o1, EventMainEntry o2) {
			// Case-sensitive, but categories are upper-cased on load, so the order is consistent.
			return o1.getCategory().compareTo(o2.getCategory());
		}
	}

	
	@Override
	public void onRefresh() {
		// Repeats the last request; the success and error listeners stop the spinner.
		updateHeadlinesView(mCurrentType, mCurrentCategoryId);
	}

}

package com.dalvatia.events.articles;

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
import com.dalvatia.events.events.EventSelectedListener;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticlesMainFragment extends BaseFragment implements View.OnClickListener, MyScrollView.ScrollViewListener, MenuListener, SwipeRefreshLayout.OnRefreshListener {

	/*
	 * Member data for the list
	 */
	private ListView headlinesList;

	private ArticlesArrayAdapter mAdapter;

	/*
	 * Member data for the top header item
	 */
	private ArticlesMainEntry mTopHeadlineEntry;

	/*
	 * Member data for the category that is currently being viewed
	 */
	private String mCurrentCategoryId = null;
	private String mCurrentType = null;

	/*
	 * Member data for holding the scroll view items
	 */
	private EventGallery mEventGallery;
	private LinearLayout mGalleryHolder;

	/*
	 * Does the member data have an API response
	 */
	private boolean mHasData = false;
	private boolean mInError = false;

	/*
	 * Member data for holding all of the articles for the current category
	 */
	private List<ArticlesMainEntry> mEntries = new ArrayList<ArticlesMainEntry>();
	private List<ArticlesMainEntry> mDateEntries = new ArrayList<ArticlesMainEntry>();

	/*
	 * Member data for holding the list of gallerys
	 */
	private ArrayList<EventGallery.VideoItem> mHeaderEntries = new ArrayList<EventGallery.VideoItem>();

	/*
	 * Member data for the optional action that can be specified when creating
	 * this view
	 */
	private String mAction = null;
	private String mArticleId = null;
	private String mCategoryId = null;

	/*
	 * Member data for holding the actual header view
	 */
	private View mHeaderView;

	private SwipeRefreshLayout swipeLayout;

	int mAdPosition = -1;

	/*
	 * Member data for the header
	 */
	private String mHeaderTitle;

	private SortMenu mMenu;

	private View mViewThatPushes = null;

	DateFormat mDf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DateFormat mDf3 = new SimpleDateFormat("h:mma");
	DateFormat mDf2 = new SimpleDateFormat("EEEE MMMM d, yyyy");

	@Override
	protected String getTopTitleText() {
		return "";
	}

	@Override
	protected int getRadioButtonToCheck() {
		return R.id.morebtn;
	}

	@Override
	protected int getTopIcon() {
		return R.drawable.back_top_icon;
	}

	EventSelectedListener mCallback;

	/*
	 * The activity that creates an instance of this fragment must implement
	 * this interface in order to receive event callbacks. Each method passes
	 * the required data
	 */
	public interface OnHeadlineSelectedListener {
		public void onArticleSelected(String guid, String title, String body,
		        int position, ArrayList<HeadlinesEntry> entries);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		/* Create the view objects */
		View root = inflater.inflate(R.layout.event_main, null);

		headlinesList = (ListView) root.findViewById(R.id.headlines_list);

		mHeaderView = inflater.inflate(R.layout.articles_list_header,
		        (ViewGroup) getActivity().findViewById(R.id.header_layout_root));

		// Passing false as isSelectable keeps the header out of item clicks and selection.
		headlinesList.addHeaderView(mHeaderView, null, false);

		mGalleryHolder = (LinearLayout) mHeaderView
		        .findViewById(R.id.gallery_holder);

		// createNewGallary adds its view to mGalleryHolder, so this must come after mGalleryHolder
		// is looked up.
		mEventGallery = new EventGallery(createNewGallary("", 0), "146", "1",
		        "Title again",
		        "http://thumbnails.example/dev/video_thumbnails/1/original/DTV.png",
		        true);

		mEventGallery.setEventSelectedListener((EventSelectedListener) getActivity());

		mScrollReferenceViewClone = root
		        .findViewById(R.id.heading_name_act);

		// HIGHLIGHT_COLOR holds hex digits without the leading '#'. The '#' is added here for
		// Color.parseColor.
		if (Parameters.HIGHLIGHT_COLOR != null) {
			mScrollReferenceViewClone.setBackgroundColor(Color
			        .parseColor("#" + Parameters.HIGHLIGHT_COLOR));
		}
		// The pinned header clone stays hidden until a scroll finds a section header above the
		// visible rows.
		mScrollReferenceViewClone.setVisibility(View.GONE);

		swipeLayout = (SwipeRefreshLayout) root
		        .findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.green, R.color.com_facebook_blue,
		        R.color.red, R.color.black_overlay);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mAdapter = new ArticlesArrayAdapter(getActivity(),
		        0, mEntries, MyVolley.getImageLoader());

		headlinesList.setAdapter(mAdapter);

		headlinesList
		        .setOnScrollListener(new EndlessScrollListener() {

			        @Override
			        public void onScroll(AbsListView view,
			                int firstVisibleItem, int visibleItemCount,
			                int totalItemCount) {

				        /*
				         * Determine the current item number at the top of the
				         * list and populate the clone of the header with it
				         */
				        String curHeaderText = null;
				        if (mEntries.size() > 0) {

					        /*
					         * Always start back 1 because of the dummy header
					         * item
					         */
					        for (int firstVisibleIndex = firstVisibleItem - 1; firstVisibleIndex >= 0; firstVisibleIndex--) {

						        ArticlesMainEntry e = mEntries.get(firstVisibleIndex);

						        /* Is it a section header */
						        if (e.mId.equalsIgnoreCase("-2")) {
							        curHeaderText = e.mTitle;
							        break;
						        }
					        }

					        if (curHeaderText == null) {
						        mScrollReferenceViewClone.setVisibility(View.INVISIBLE);

					        } else {
						        ((TextView) mScrollReferenceViewClone)
						                .setText(curHeaderText);

						        Rect r = new Rect();
						        Point p = new Point();

						        /*
						         * Count up to and including the next section
						         * header, which is the view pushing on the
						         * current header
						         */
						        int f = firstVisibleItem;

						        // The scan starts at entry index firstVisibleItem, which is list
						        // position firstVisibleItem + 1, so the header sitting in child 0
						        // is skipped. f ends one past the index of the next section
						        // header, which is that header's list position. Example:
						        // firstVisibleItem 3 and next header at entry index 5 give f = 6
						        // and child 3.
						        for (int i = firstVisibleItem; i < mEntries.size(); i++) {
							        ArticlesMainEntry e = mEntries.get(i);
							        f++;
							        if (e.mId.equalsIgnoreCase("-2")) {
								        break;
							        }
						        }

						        int wantedPosition = f;
						        int firstPosition = firstVisibleItem; // This is the same
						        // as
						        // child #0
						        int wantedChild = wantedPosition - firstPosition;
						        // If no later section header exists, f runs to mEntries.size() and
						        // the child can be off screen. In that case the clone is pinned at
						        // offset 0.
						        if (wantedChild < 0 || wantedChild >= view.getChildCount()) {
							        setVisiblePosition(0);
							        return;
						        }
						        mViewThatPushes = view.getChildAt(wantedChild);
						        Boolean onscreen = mViewThatPushes.getGlobalVisibleRect(r,
						                p);

						        // This makes r local to the pushing view, so r.bottom - r.top is
						        // its visible height.
						        r.offset(-p.x, -p.y);

						        int top = mViewThatPushes.getTop();
						        if (onscreen) {
							        /*
							         * Calculate the offset
							         */
							        int ypos = 0;

							        // The clone slides up only while the next header's top is
							        // closer to the list top than its visible height. Example:
							        // height 40 and top 25 give ypos -15.
							        if (top < r.bottom - r.top) {
								        ypos = top - (r.bottom - r.top);
							        }

							        setVisiblePosition((ypos));
						        }
					        }
				        }
			        }

			        /*
			         * Show the header clone, moved down by the given offset
			         */
			        public void setVisiblePosition(int ypos) {
				        // The clone's parent must be a FrameLayout, since a top margin on
				        // FrameLayout params does the shifting. The params are rebuilt on every
				        // scroll callback.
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
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {

				// The header view was added as not selectable, so positions here start at 1 and
				// map to entries one lower.
				ArticlesMainEntry entry = mEntries.get(position - 1);

				// Clicks on the ad and on header rows are ignored
				if (!entry.mId.equalsIgnoreCase("-1") && !entry.mId.equalsIgnoreCase("-2")) {
					mCallback.showArticleDetails(entry.mId);

				}

			}

		});

	}

	public void loadArticleWithGuid(String articleGuid) {

		// The article with this guid is opened; a guid that is not in the list opens nothing.
		int index = 0;
		while (index < mEntries.size()) {
			ArticlesMainEntry entry = mEntries.get(index);
			index++;
			if (entry.mId.equalsIgnoreCase(articleGuid)) {

				/*
				 * Remove the ad from the current location
				 */
				ArrayList<ArticlesMainEntry> clone = ((ArrayList<ArticlesMainEntry>) ((ArrayList<ArticlesMainEntry>) mEntries)
				        .clone());

				if (mAdPosition >= 0) {
					clone.remove(mAdPosition);
				}

				/*
				 * Put the top headline first
				 */
				clone.add(0, mTopHeadlineEntry);

				mCallback.showArticleDetails(entry.mId);
				return;
			}

		}
	}

	@Override
	public void onStart() {
		super.onStart();

		/*
		 * If the arguments were set, then read the contents
		 */
		if (getArguments() != null) {

			// Arguments take priority over the stored category, so a fragment created with
			// arguments always reloads what they name.
			mAction = getArguments().getString("action");
			mArticleId = getArguments().getString("id");

			mCategoryId = getArguments().getString("category_id");

			updateHeadlinesView(getArguments().getString("type"), mCategoryId);

		} else if (mCurrentCategoryId != null) {
			updateHeadlinesView(mCurrentType, mCurrentCategoryId);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		/*
		 * This makes sure that the container activity has implemented the
		 * callback interface. If not, it throws an exception
		 */
		try {
			// The cast fails fast with a message naming the activity, instead of failing later at
			// the first article click.
			mCallback = (EventSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
			        + " must implement EventSelectedListener");
		}
	}

	@Override
	public void onStop() {

		if (mMenu != null) {
			mMenu.remove();
		}
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new menu is created on each resume. onStop removes it, keeping exactly one while the
		// fragment is visible.
		mMenu = new SortMenu(getActivity(), this);

		// mHasData is reset first, so every resume issues a new request unless mInError is set.
		mHasData = false;

		if (!mHasData && !mInError) {
			updateHeadlinesView(mCurrentType, mCurrentCategoryId);
		}

		FlurryAgent.onPageView();
	}

	@Override
	public void performPostInterstitialActions() {
		// The first call only arms the flag when it was not already set. From then on, every call
		// tracks the landing page.
		if (shouldFireTracking) {
			Tracker.trackWithPageName("articles:landing", null,
			        "articlesLandingPage");
		}

		/*
		 * Track on every later call
		 */
		shouldFireTracking = true;

	}

	public void updateHeadlinesView(String type, String categoryId) {

		// A null category falls back to a fixed id. The chosen category and type are stored so
		// that refresh, resume and onStart repeat the same view.
		if (categoryId == null) {
			categoryId = "2779";
			Log.e("Events HeadlinesView", "Using Default Category 149");
		}

		RequestQueue queue = MyVolley.getRequestQueue();

		mRequest = new MyJsonObjectRequest(Request.Method.GET,
		        Parameters.getBaseUrl() + "api/v1/event_apps/"
		                + Parameters.getURLEscapedEventId()
		                + "/articles"
		                + "?api_key=" + Parameters.API_KEY, null,
		        createMyReqSuccessListener(), createMyReqErrorListener());

		// The request is queued before the progress bar is shown. The success and error paths stop
		// both the bar and the swipe spinner.
		queue.add(mRequest);

		showProgressBar();

		mCurrentCategoryId = categoryId;
		mCurrentType = type;

	}

	/**
	 * Create a success listener for handling the JSON response returned by the
	 * Volley GET request
	 * 
	 * @return
	 */
	private Response.Listener<JSONObject> createMyReqSuccessListener() {

		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				try {
					String previousDay = "";
					// The response can arrive after the fragment was detached or its view
					// destroyed. In either case it is dropped without touching the list.
					if (getActivity() != null) {

						if (getView() != null) {

							// Both lists are cleared so a refresh or resume rebuilds them instead
							// of appending duplicates.
							mEntries.clear();
							mHeaderEntries.clear();

							/*
							 * WARNING: Block of List manipulation code
							 */

							JSONArray entries = response.getJSONArray("data");

							for (int i = 0; i < entries.length(); i++) {
								JSONObject entry = entries.getJSONObject(i);

								String title = entry.getString("title");
								String body = entry.getString("body");
								String guid = entry.getString("id");
								String author = entry.getString("author");
								String startDate = entry.getString("created_at");
								String cat = entry.getString("category");

								cat = cat.toUpperCase();

								String day = "";
								try {
									if (i == 0) {
										mHeaderTitle = mDf2.format(mDf1
										        .parse(startDate));

									}

									day = mDf2
									        .format(mDf1.parse(startDate));
									day = day.toUpperCase();

									// Day headers assume the server already returns articles
									// grouped by day. A day that reappears later gets a second
									// header.
									if (!day.equalsIgnoreCase(previousDay)) {
										mEntries.add(new ArticlesMainEntry(
										        "-2", day, day, day, day, "", "", ""));
										previousDay = day;
									}

								} catch (ParseException e) {
									// An unparseable date leaves day empty. The article is still
									// added, but without a day header.
									Log.i("events", e.getMessage());
								}

								String imageUrl = null;

								if (entry.has("uploads")) {

									JSONArray uploadsArray = entry
									        .getJSONArray("uploads");

									for (int i2 = 0; i2 < uploadsArray
									        .length(); i2++) {

										// Every upload becomes a gallery item. The list row keeps
										// only the last upload's thumbnail, or null when there are
										// no uploads.
										imageUrl = uploadsArray
										        .getJSONObject(i2).getString(
										                "thumbnail_url");

										String videoUrl = uploadsArray
										        .getJSONObject(i2).getString(
										                "file_url");

										String mediaType = uploadsArray
										        .getJSONObject(i2).getString(
										                "type");

										mHeaderEntries
										        .add(mEventGallery.new VideoItem(
										                mediaType,
										                guid,
										                title.toUpperCase(),
										                imageUrl,
										                videoUrl));
									}

								}

								/*
								 * Handle regular articles
								 */

								mEntries.add(new ArticlesMainEntry(
								        guid, day, title, author, body, cat,
								        startDate, imageUrl));

							}

							/*
							 * Add the ad
							 */
							String adUnitId = DataHelper.getAdId(mCategoryId);
							if (adUnitId != null) {
								// The ad goes in as the third entry, or last in a shorter list.
								mAdPosition = Math.min(2, mEntries.size());
								mEntries.add(
								        mAdPosition,
								        new ArticlesMainEntry("-1", null,
								                adUnitId, null, null, "", "",""));
							}

							mAdapter.notifyDataSetChanged();

							/* Fix the title */
							Typeface titleFont = Typeface
							        .createFromAsset(getActivity().getAssets(),
							                "fonts/FranklinGotTOT-Dem.otf");

							((TextView) mScrollReferenceViewClone)
							        .setTypeface(titleFont);
							// No articles, or a first date that cannot be read, leave no title.
							((TextView) mScrollReferenceViewClone)
							        .setText(mHeaderTitle == null ? "" : mHeaderTitle.toUpperCase());
							/* Add thumnail */

							mEventGallery.setGalleryImages(mHeaderEntries);

							mEventGallery.mRadioGroup = (RadioGroup) mHeaderView.findViewById(R.id.gallery_marker);
							mEventGallery.mRadioGroup.removeAllViews();
							
							// Marker buttons are shown only for two or more gallery items. The
							// first one starts checked, matching the first image.
							if (mHeaderEntries.size() > 1) {
								mEventGallery.mRadioButtons = new RadioButton[mHeaderEntries.size()];
								LayoutInflater inflater = LayoutInflater.from(mHeaderView.getContext());
								for (int j = 0; j < mHeaderEntries.size(); j++) {
									mEventGallery.mRadioButtons[j] = (RadioButton) inflater.inflate(
									        R.layout.gallery_marker_radiobutton, null);
									mEventGallery.mRadioGroup.addView(mEventGallery.mRadioButtons[j]);
								}
								mEventGallery.mRadioButtons[0].setChecked(true);
								mEventGallery.mRadioGroup.setVisibility(View.VISIBLE);
								} else {
									mEventGallery.mRadioGroup.setVisibility(View.GONE);
			
									}
							
							/*
							 * Store the list of dates to allow the list to go
							 * chronological
							 */
							mDateEntries = ((ArrayList<ArticlesMainEntry>) ((ArrayList<ArticlesMainEntry>) mEntries)
							        .clone());

							/* Load the first article if necessary */
							mHasData = true;

							// The action is cleared before use, so it runs once per load and not
							// on every refresh.
							if (mAction != null) {
								mAction = null;
								loadArticleWithGuid(mArticleId);

							}
							/*
							 * END - WARNING
							 */

							swipeLayout.setRefreshing(false);
							stopProgressBar();

						}
					}
				} catch (JSONException e) {
					Log.w("Json Exception", "" + e.getMessage());
					showErrorDialog(e.getMessage() + "");
					swipeLayout.setRefreshing(false);
					stopProgressBar();
				}
			}

		};

	}

	/**
	 * Create an error listener to handle the error condition when the server is
	 * unreachable
	 * 
	 * @return
	 */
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

	private void setUpHeaderView(String guid, String title, String imageUrl,
	        String body) {

		// The header is set up only while the fragment is attached and has a view. A missing image
		// view ends setup early.
		if (getActivity() == null) {
			return;
		}

		if (getView() == null) {
			return;
		}

		if (imageUrl != null) {
			NetworkImageView image = (NetworkImageView) getView().findViewById(
			        R.id.topheadline_image);
			if (image == null) {
				return;
			}

			image.setVisibility(View.VISIBLE);

			image.setImageUrl(imageUrl, MyVolley.getImageLoader());
		}

		mHeaderView.setOnClickListener(this);

		getActivity().findViewById(R.id.heading_name).setVisibility(View.VISIBLE);

		if (Parameters.HIGHLIGHT_COLOR != null) {
			getActivity().findViewById(R.id.heading_name)
			        .setBackgroundColor(
			                Color.parseColor("#" + Parameters.HIGHLIGHT_COLOR));
		}
	}

	@Override
	public void onClick(View v) {

		/*
		 * Remove the ad from the current location
		 */
		ArrayList<ArticlesMainEntry> clone = ((ArrayList<ArticlesMainEntry>) ((ArrayList<ArticlesMainEntry>) mEntries)
		        .clone());

		clone.remove(mAdPosition);

		/*
		 * Put the top headline first
		 */
		clone.add(0, mTopHeadlineEntry);

	}

	private LinearLayout createNewGallary(String title, int position) {
		LayoutInflater inflater = (LayoutInflater) getActivity()
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout insertPoint = (LinearLayout) inflater.inflate(
		        R.layout.video_gallery, null);

		TextView tv = (TextView) insertPoint.findViewById(R.id.gallery_title);
		tv.setText(title);

		// The gallery title view is filled in but then hidden.
		insertPoint.findViewById(R.id.gallery_title).setVisibility(View.GONE);

		LinearLayout galleryRow = new LinearLayout(getActivity());
		galleryRow.setOrientation(LinearLayout.HORIZONTAL);
		galleryRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT));

		((MyHorizontalScrollView) insertPoint
		        .findViewById(R.id.gallery_scrollview)).addView(galleryRow);

		// The gallery row is nested in the scroll view, and the whole block is added to the
		// header. The returned row is where gallery items go.
		mGalleryHolder.addView(insertPoint);

		return galleryRow;
	}

	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y,
	        int oldx, int oldy) {
	}

	private void addDateTitles() {

		String previousDay = "";
		for (int i = 0; i < mEntries.size(); i++) {
			try {

				ArticlesMainEntry e = mEntries.get(i);

				if (i == 0) {
					mHeaderTitle = mDf2.format(mDf1.parse(e.mDate));

				}

				String day = mDf2.format(mDf1
				        .parse(e.mDate));
				day = day.toUpperCase();

				if (!day.equalsIgnoreCase(previousDay)) {
					// The insert pushes the current entry to i + 1. The next pass sees it with the
					// same day and adds nothing, so each day gets exactly one header ahead of its
					// first entry.
					mEntries.add(i, new ArticlesMainEntry("-2", day, day, day,
					        day, "","", ""));
					previousDay = day;
				}

			} catch (ParseException e) {
				Log.w("events",
				        e.getMessage());
			}
		}
	}

	private void addCategoryTitles() {

		String previousCat = "";
		for (int i = 0; i < mEntries.size(); i++) {
			ArticlesMainEntry e = mEntries.get(i);

			if (i == 0) {
				mHeaderTitle = e.getCategory();

			}

			if (!e.getCategory().equalsIgnoreCase(previousCat)) {
				// As with the date titles, the shifted entry is revisited with a matching
				// category, so each category gets one header.
				mEntries.add(i, new ArticlesMainEntry("-2", e.getCategory(), e
				        .getCategory(), e.getCategory(), e.getCategory(), "",
				        "",""));
				previousCat = e.getCategory();
			}

		}
	}

	@Override
	public void sortChronologicaly() {

		/*
		 * Remove all the ads and section headers
		 */
		for (int i = mEntries.size() - 1; i >= 0; i--) {
			ArticlesMainEntry e = mEntries.get(i);

			/*
			 * First, remove all of the ads (just for simplicity)
			 */
			if (e.mId.equalsIgnoreCase("-1")) {
				mEntries.remove(i);
				continue;
			}

			/* Remove all section headers */
			if (e.mId.equalsIgnoreCase("-2")) {
				mEntries.remove(i);
				continue;
			}
		}

		/*
		 * Now sort the list according to date
		 */
		Collections.sort(mEntries, new DateComparator());

		/*
		 * Now add the date titles
		 */
		addDateTitles();

		String adUnitId = DataHelper.getAdId(mCategoryId);
		if (adUnitId != null) {
			// The ad is re-inserted at the same slot after the section headers are rebuilt, so its
			// position counts those headers.
			mAdPosition = Math.min(2, mEntries.size());
			mEntries.add(
			        mAdPosition,
			        new ArticlesMainEntry("-1", null, adUnitId, null, "","", "",
			                ""));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void sortByCategory() {

		/*
		 * Remove all the ads and section headers
		 */
		for (int i = mEntries.size() - 1; i >= 0; i--) {
			ArticlesMainEntry e = mEntries.get(i);

			/*
			 * First, remove all of the ads (just for simplicity)
			 */
			if (e.mId.equalsIgnoreCase("-1")) {
				mEntries.remove(i);
				continue;
			}

			/* Remove all section headers */
			if (e.mId.equalsIgnoreCase("-2")) {
				mEntries.remove(i);
				continue;
			}
		}

		/*
		 * Now sort the list according to category
		 */
		Collections.sort(mEntries, new CategoryComparator());

		/*
		 * Now add the category titles
		 */
		addCategoryTitles();

		/*
		 * Insert ad again
		 */
		String adUnitId = DataHelper.getAdId(mCategoryId);
		if (adUnitId != null) {
			mAdPosition = Math.min(2, mEntries.size());
			mEntries.add(
			        mAdPosition,
			        new ArticlesMainEntry("-1", null, adUnitId, null, "","", "",
			                ""));
		}

		mAdapter.notifyDataSetChanged();
	}

	public class EndlessScrollListener implements AbsListView.OnScrollListener {
		// The minimum amount of items to have below your current scroll
		// position
		// before loading more.
		private int visibleThreshold = 5;
		// The current offset index of data you have loaded
		private int currentPage = 0;
		// The total number of items in the dataset after the last load
		private int previousTotal = 0;
		// True if we are still waiting for the last set of data to load.
		private boolean loading = true;

		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			// visibleThreshold is how many rows may remain below the visible ones before loading
			// is set again.
			this.visibleThreshold = visibleThreshold;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
		        int visibleItemCount, int totalItemCount) {
			// If it's still loading, check whether the dataset count has
			// changed; if so, loading has finished and the current page
			// number and total item count are updated.
			if (loading && (totalItemCount > previousTotal)) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage++;
			}

			// If it isn't currently loading, check whether the
			// visibleThreshold has been breached.
			if (!loading
			        && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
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

	@Override
	public void onRefresh() {
		// Pull to refresh repeats the last request with the stored type and category.
		updateHeadlinesView(mCurrentType, mCurrentCategoryId);		
	}

	public class CategoryComparator implements Comparator<ArticlesMainEntry> {
		@Override
		public int compare(ArticlesMainEntry o1, ArticlesMainEntry o2) {
			// This comparison is case-sensitive, while headers are grouped case-insensitively.
			// Categories are upper-cased when loaded, so both agree for fetched data.
			return o1.getCategory().compareTo(o2.getCategory());
		}
	}

	public class DateComparator implements Comparator<ArticlesMainEntry> {
		@Override
		public int compare(ArticlesMainEntry o1, ArticlesMainEntry o2) {
			// A date that cannot be read counts as the earliest.
			Date d1 = new Date(0), d2 = new Date(0);
			try {
				// Entries sort oldest first by their "yyyy-MM-dd HH:mm:ss" timestamp.
				d1 = mDf1.parse(o1.getDate());
			} catch (ParseException e) {
				Log.e("Events err", "O1 = " + o1.toString());
			}
			try {
				d2 = mDf1.parse(o2.getDate());
			} catch (ParseException e) {
				Log.e("Events err",
				        "O1 = " + o1.toString() + "o2=" + o2.toString());
				e.printStackTrace();
			}

			return d1.compareTo(d2);
		}
	}

}

/*
 * Shows the weather screen: a list of daily forecasts under a header that holds current conditions
 * and a horizontal gallery of hourly entries. loadData starts two downloads side by side,
 * DownloadDailyXmlTask for the daily list and a WeatherHourly instance that reports back through
 * onHourleDataReceived. mHasData counts finished downloads, and showEntries runs only when it
 * reaches 2, binding the adapter, the header values and the gallery, then stopping the refresh
 * spinner. onResume and the swipe gesture both go through loadData, and both completion paths run
 * on the UI thread, so the counter is never updated concurrently.
 */
package com.dalvatia.events.weather;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.flurry.android.FlurryAgent;
import com.dalvatia.events.BaseFragment;
import com.dalvatia.events.DataHelper;
import com.dalvatia.events.EndlessScrollListener;
import com.dalvatia.events.Parameters;
import com.dalvatia.events.R;
import com.dalvatia.events.Tracker;
import com.dalvatia.events.customviews.MyHorizontalScrollView;
import com.dalvatia.events.customviews.TemperatureGallery;
import com.dalvatia.events.net.MyVolley;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class WeatherMainFragment extends BaseFragment implements WeatherHourly.HourlyWeatherListener, SwipeRefreshLayout.OnRefreshListener{

	public static final String WIFI = "Wi-Fi";
	public static final String ANY = "Any";
	private String mCurrentCategoryId = null;
	private String mCurrentType = null;

	/**
	 * Counts downloads finished since the last loadData: 0 after the reset, 1 after either result,
	 * 2 once both are in, which triggers showEntries. A failed daily download never counts.
	 */
	private int mHasData = 0;
	private boolean mInError = false;
	private WeatherAdapter mAdapter;
	private WeatherAdapter mAdapterDaily;

	// Whether there is a Wi-Fi connection.
	private static boolean wifiConnected = false;
	// Whether there is a mobile connection.
	private static boolean mobileConnected = false;
	// Whether the display should be refreshed.
	public static boolean refreshDisplay = true;
	// The user's current network preference setting.
	public static String sPref = null;
	private View mHeaderView;

	// UI
	private ListView mDailyList;
	private SwipeRefreshLayout swipeLayout;
	public TemperatureGallery mTempGallery;
	public LinearLayout mGalleryHolder;
	public RelativeLayout mLoadingLayout;
	// Data
	private static String mTempLow;
	/**
	 * These header values are static, so every instance of this fragment shares them; showEntries
	 * writes them from the first daily entry and setCurrentWeather reads them.
	 */
	private static String mTempHigh;
	// Url to weather icon
	private static String mIconUrl;
	//current temperature
	private static String mTempCurrent;
	private ArrayList<WeatherEntry> mEntries = new ArrayList<WeatherEntry>();
	private ArrayList<WeatherEntry> mHourlyEntries = new ArrayList<WeatherEntry>();
	/**
	 * Replaced wholesale by each successful daily parse, then given one trailing placeholder for
	 * the ad row before the adapter is built on it.
	 */
	private ArrayList<WeatherEntry> mEntriesDaily = new ArrayList<WeatherEntry>();

	@Override
	protected String getTopTitleText(){
		return "Weather";
	}
	
	@Override
	protected int getRadioButtonToCheck(){
		return R.id.weatherbtn;
	}
	
	@Override
	protected int getTopIcon(){
		return R.drawable.weather_top_icon;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View V = inflater.inflate(R.layout.weather_tab, null);
		mDailyList = (ListView) V.findViewById(R.id.weather_table);
		// create a header for today's content

		mHeaderView = inflater.inflate(R.layout.weather_list_header,
				(ViewGroup) getActivity().findViewById(R.id.header_layout_root));
		
		// The header is added here, before showEntries sets any adapter; passing false makes it
		// unselectable.
		mDailyList.addHeaderView(mHeaderView, null, false);
	
		mGalleryHolder = (LinearLayout) mHeaderView
				.findViewById(R.id.gallery_holder);
		//set the correct fonts for the header
		Typeface mTypefaceDay = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/FranklinGotTOT-Dem.otf");
		((TextView) mHeaderView.findViewById(R.id.heading_name))
				.setTypeface(mTypefaceDay);
		// A second copy of the heading outside the list; the scroll listener in showEntries shows
		// it once the header's reference view scrolls away, so the title stays on screen.
		mScrollReferenceViewClone = V.findViewById(R.id.heading_name_act);
		((TextView) mScrollReferenceViewClone)
				.setTypeface(mTypefaceDay);
		mLoadingLayout = (RelativeLayout) V.findViewById(R.id.loading_layout);
		mLoadingLayout.setVisibility(View.GONE);
		//swipe layout
		swipeLayout = (SwipeRefreshLayout) V.findViewById(R.id.swipe_container);
        // Pulling down calls onRefresh; the spinner is stopped in showEntries or when the daily
        // download fails.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.green, R.color.com_facebook_blue,
                R.color.red, R.color.black_overlay);
		
		return V;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setCurrentWeather() {
		// Nothing is pushed to the views while the fragment is not visible. The icon URL is the
		// base URL, then the icon name, then ".png".
		if (this.isVisible()) {
			String url = Parameters.getWeatherIconBaseUrl() + mIconUrl
					+ ".png";
			((NetworkImageView) mHeaderView.findViewById(R.id.temp_icon))
					.setImageUrl(url, MyVolley.getImageLoader());

			TextView tv1 = (TextView) mHeaderView.findViewById(R.id.temp_low);
			if (tv1 != null) {
				tv1.setText(mTempLow);
			}
			TextView tv2 = (TextView) mHeaderView.findViewById(R.id.temp_high);
			if (tv2 != null) {
				tv2.setText(mTempHigh);
			}
			TextView tv3 = (TextView) mHeaderView
					.findViewById(R.id.temp_current);
			// The current temperature comes from WeatherCurrent rather than from the daily entry,
			// and reads "--" until that value exists.
			if (WeatherCurrent.mTemp != null) {
				tv3.setText(WeatherCurrent.mTemp);
			} else {
				tv3.setText("--");
			}
			// A "#" is prepended before Color.parseColor, so "FF8800" is read as "#FF8800".
			if (Parameters.HIGHLIGHT_COLOR != null) {
				tv3.setTextColor(Color.parseColor("#" + Parameters.HIGHLIGHT_COLOR));
			}
		}
	}

	@Override
	public void loadData() {
		super.loadData();
		mLoadingLayout.setVisibility(View.VISIBLE);
		//reset this value to zero
		mHasData = 0;
		// The daily request gets the same lat/lon suffix as the hourly one; constructing
		// WeatherHourly with this fragment as listener starts the hourly download, and the two may
		// finish in either order.
		String url = Parameters.getWeatherDailyUrl();
		url += "&lat=" + Parameters.mLatitude + "&lon="
				+ Parameters.mLongitude;
		 new DownloadDailyXmlTask().execute(url);
		//init our Hourly Weather class	
		new WeatherHourly(this);
	}

	@Override
	public void onHourleDataReceived(ArrayList<WeatherEntry> entires) {
		// Cloning gives the gallery its own list object rather than the one WeatherHourly keeps;
		// the clone is shallow, so entries are shared. Unlike the daily path, this counts whether
		// or not the fragment is still added.
		mHourlyEntries = (ArrayList<WeatherEntry>) entires.clone();
		mHasData++;
		if (mHasData == 2) {
			showEntries();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		loadAds();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because the counter is zeroed just before the test, mHasData != 2 holds, so each resume
		// reloads unless mInError is set, and only then does the else branch run.
		mHasData = 0;
		if ( (mHasData != 2) && !mInError) {
			loadData();
		} else {
			showEntries();
		}
		FlurryAgent.onPageView();
	}

	@Override
	public void performPostInterstitialActions() {
		// The page view is tracked only when the shared flag is true; the flag is then set to true
		// either way, so a cleared flag skips a single tracking call.
		if (BaseFragment.shouldFireTracking) {
			Tracker.trackWithPageName("weather:landing", null, "weatherPage");
		}
		BaseFragment.shouldFireTracking = true;
	}
	
	/**
	 * Returns null when the fragment isn't added. Otherwise each call replaces the gallery in
	 * mGalleryHolder with a newly inflated one, so a reload shows one hourly row.
	 */
	private LinearLayout createNewGallary(String titles, int index) {
		LinearLayout lmainlayout = null;
		if (isAdded()) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout V = (LinearLayout) inflater.inflate(R.layout.weather_gallery, null);
			lmainlayout = new LinearLayout(getActivity());
			lmainlayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lmainlayout.setLayoutParams(lparams);
			MyHorizontalScrollView scrollView = (MyHorizontalScrollView) V
					.findViewById(R.id.gallery_scrollview);

			scrollView.addView(lmainlayout);
			mGalleryHolder.removeAllViews();
			mGalleryHolder.addView(V);
		}
		return lmainlayout;
	}

	public void showEntries() {
		// Runs only while attached to an activity. Index 0 of mEntriesDaily exists after a
		// successful daily load because of the ad placeholder; if the parser returned no days, the
		// header gets the placeholder's empty values.
		if (this.getActivity() != null) {
			mLoadingLayout.setVisibility(View.GONE);
			//array adapter for daily items
			mAdapterDaily = new WeatherAdapter(getActivity(), 0, mEntriesDaily,
					MyVolley.getImageLoader());
			mDailyList.setAdapter(mAdapterDaily);
			//set vars for the header section
			mTempLow = mEntriesDaily.get(0).mTempLow;
			mTempHigh = mEntriesDaily.get(0).mTempHigh;
			mIconUrl = mEntriesDaily.get(0).mIcon;
			mTempCurrent = mEntriesDaily.get(0).mTemp;
			
			mTempGallery = new TemperatureGallery(createNewGallary("", 0),
					"146", "1", "Title again", "", true);
			//set the hourly items to gallery view
			mTempGallery.setGalleryImages(mHourlyEntries);
			//add scroll listener
			mDailyList.setOnScrollListener(new EndlessScrollListener() {
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// getGlobalVisibleRect reports whether the reference view is visible at all,
					// and one within 2 pixels of the top also counts as scrolled away: a reference
					// at y=1 makes the copied heading appear. Visibility is only changed when it
					// differs from the wanted state.
					Rect r = new Rect();
					Point p = new Point();
					Boolean onscreen = mHeaderView.findViewById(
							R.id.topbar_movement_reference).getGlobalVisibleRect(r,p);
					if (p.y <= 2 && r.top <= 2) {
						onscreen = false;
					}
					if (onscreen) {
						if ((mScrollReferenceViewClone != null) && (mScrollReferenceViewClone.getVisibility() == View.VISIBLE)) {
							mScrollReferenceViewClone.setVisibility(View.INVISIBLE);
									
						}
					} else {
						if ((mScrollReferenceViewClone != null) && (mScrollReferenceViewClone.getVisibility() != View.VISIBLE)) {
							mScrollReferenceViewClone.setVisibility(View.VISIBLE);
						}
					}
					
				}
			});
			//don't need the progress spinner any more
			swipeLayout.setRefreshing(false);
			//update the main box
			setCurrentWeather();

		}
	}


	private class DownloadDailyXmlTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			// Returns null on success and an error message on failure, which onPostExecute relies
			// on: an IOException gives a fixed connection message, a parse error its own message.
			try {
				loadDailyXmlFromNetwork(urls[0]);
			} catch (IOException e) {
				Log.e("Lin XML IOException", "" + e.getMessage());
				return "Network connection problem";
			} catch (XmlPullParserException e) {
				Log.e("Lin XML", "" + e.getMessage());
				return "" + e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// This runs on the UI thread after the download, whether it succeeded or failed. A
			// failure, whose message is the result, is shown and not counted, so the screen keeps
			// what it showed and gets no extra placeholder.
			mLoadingLayout.setVisibility(View.GONE);
			if (result != null) {
				showErrorDialog(result);
				swipeLayout.setRefreshing(false);
				return;
			}
			//add a mock object so we can create the invisible ad row at the end of the list
			WeatherEntry adEntry = new WeatherEntry("",null,"","","");
			// Reached only after a successful parse, since the failure branch returns first, and
			// the parser has just replaced the list, so each load adds one placeholder.
			mEntriesDaily.add(adEntry);
			// A daily result that arrives after the fragment is detached never counts, so it
			// cannot trigger showEntries.
			if (isAdded() == true) {
				mHasData++;
				if (mHasData == 2) {
					showEntries();
				}
			}
		}
	}

	private void loadDailyXmlFromNetwork(String urlString)
			throws XmlPullParserException, IOException {
		InputStream stream = null;

		WeatherDailyXmlParser weatherParser = new WeatherDailyXmlParser();

		try {
			stream = downloadUrl(urlString);
			// On failure the previous list is kept, and onPostExecute leaves it as it is.
			mEntriesDaily = (ArrayList<WeatherEntry>) weatherParser
					.parse(stream);

		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	/**
	 * Same GET helper as in WeatherHourly: 15 seconds to connect, 10 seconds per read, with the
	 * caller closing the stream.
	 */
	private InputStream downloadUrl(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Starts the query
		conn.connect();
		return conn.getInputStream();
	}

	/**
	 * Binds daily entries to forecast rows plus one ad row. Both typefaces are loaded from assets
	 * once per adapter, which means once per showEntries call.
	 */
	public class WeatherAdapter extends ArrayAdapter<WeatherEntry> {

		private ImageLoader mImageLoader;
		Context mContext;
		Typeface mTypefaceTemp;
		Typeface mTypefaceDay;

		public WeatherAdapter(Context context, int textViewResourceId,
				List<WeatherEntry> objects, ImageLoader imgloader) {
			super(context, textViewResourceId, objects);
			this.mImageLoader = imgloader;
			mContext = context;
			mTypefaceTemp = Typeface.createFromAsset(mContext.getAssets(),
					"fonts/FranklinGotURWTOT-Lig.otf");
			mTypefaceDay = Typeface.createFromAsset(mContext.getAssets(),
					"fonts/FranklinGotTOT-Dem.otf");
		}

		/**
		 * Two view types make ListView recycle ad rows and forecast rows separately, so an ad view
		 * is never handed back for a forecast row; getItemViewType must return only 0 or 1.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * The position is the adapter index, which ListView gives without counting the header, so
		 * 7 is the eighth entry of mEntriesDaily.
		 */
		@Override
		public int getItemViewType(int position) {
			// the ad row sits at position 7
			if (position == 7) {
				return 1;
			} else {
				return 0;
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			
			// The ad is loaded only when the row view is first inflated; a recycled ad view keeps
			// the ad it already has.
			if (getItemViewType(position) == 1) {
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.ad_row, null);
					DataHelper.loadAd(
							(LinearLayout) v.findViewById(R.id.ad_holder),
							"last");
				}
			} else {
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.weather_table_row, null);
				}
				// The holder is stored under the R.id.id_holder key, apart from the plain tag the
				// ViewHolder constructor sets, so recycled rows skip the findViewById calls.
				ViewHolder holder = (ViewHolder) v
						.getTag(R.id.id_holder);
				if (holder == null) {
					holder = new ViewHolder(v);
					v.setTag(R.id.id_holder, holder);
				}
				//populate our day layout
				final WeatherEntry entry = getItem(position);
				// Each field goes through Html.fromHtml, so markup or entities in the parsed
				// strings are rendered rather than shown literally.
				holder.wtext1.setText(Html.fromHtml(entry.mTimeOrDay));
				holder.wtext2.setText(Html.fromHtml(entry.mWind));
				holder.wtext3.setText(Html.fromHtml(entry.mTemp));
				holder.wtext4.setText(Html.fromHtml(entry.mPrecip));
				holder.wtext3.setTypeface(mTypefaceTemp);
				holder.wtext1.setTypeface(mTypefaceDay);

				// A null icon hides the image, and any other shows it. Names shorter than 2
				// characters leave the picture unchanged.
				if (entry.mIcon != null) {
					holder.image.setVisibility(View.VISIBLE);
					if (entry.mIcon.length() >= 2) {
						String iconUrl = Parameters.getWeatherIconBaseUrl()
								+ entry.mIcon + ".png";
						holder.image.setImageUrl(iconUrl, mImageLoader);
					}
				} else {
					holder.image.setVisibility(View.INVISIBLE);
				}

			}
			return v;

		}

		/**
		 * Caches a row's child views so binding does not search the layout each time; its
		 * constructor also applies the two typefaces.
		 */
		private class ViewHolder {
			public TextView wtext1;
			public TextView wtext2;
			public TextView wtext3;
			public TextView wtext4;
			public NetworkImageView image;

			public ViewHolder(View v) {
				wtext1 = (TextView) v.findViewById(R.id.wtext1);
				wtext2 = (TextView) v.findViewById(R.id.wtext2);
				wtext3 = (TextView) v.findViewById(R.id.wtext3);
				wtext4 = (TextView) v.findViewById(R.id.wtext4);
				wtext3.setTypeface(mTypefaceTemp);
				wtext1.setTypeface(mTypefaceDay);
				image = (NetworkImageView) v.findViewById(R.id.forecast_img);
				v.setTag(this);
			}
		}
	}

	/**
	 * Needs getView() to be non-null, so it works only after onCreateView; it is called from
	 * onStart. The top slot ad_holder1 gets the "first" ad, while the list's ad row asks for
	 * "last".
	 */
	private void loadAds() {
		DataHelper.getAdId(mCurrentCategoryId);

		LinearLayout adContainer = (LinearLayout) getView().findViewById(
				R.id.ad_holder1);
		DataHelper.loadAd(adContainer, "first");

	}

	/**
	 * The pull-to-refresh gesture reruns the full load, resetting the counter and requesting both
	 * daily and hourly data again.
	 */
	@Override
	public void onRefresh() {
		loadData();
	}
}

/*
 * Fetches an hourly forecast for the coordinates in Parameters and hands at most the first twelve
 * parsed entries to a listener. Construction starts the work at once: loadData builds the URL, and
 * DownloadXmlTask downloads and parses off the UI thread through loadXmlFromNetwork and
 * downloadUrl. Its completion step then passes the shared mEntries list to the listener.
 */
package com.dalvatia.events.weather;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.dalvatia.events.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class WeatherHourly {

	public static final String WIFI = "Wi-Fi";
	public static final String ANY = "Any";
	private String mCurrentCategoryId = null;
	private String mCurrentType = null;

	private boolean mHasData = false;
	private boolean mInError = false;

	// Whether there is a Wi-Fi connection.
	private static boolean wifiConnected = false;
	// Whether there is a mobile connection.
	private static boolean mobileConnected = false;
	// Whether the display should be refreshed.
	public static boolean refreshDisplay = true;
	// The user's current network preference setting.
	public static String sPref = null;
	private View mHeaderView;

	private ListView mTodayList;
	
	private HourlyWeatherListener mCallback;
	
	private ArrayList<WeatherEntry> mEntries = new ArrayList<WeatherEntry>();

	/**
	 * The listener is stored before loadData starts the task, because the task's completion step
	 * reads mCallback.
	 */
	public WeatherHourly(HourlyWeatherListener callback) {
		try {
			mCallback = callback;
			loadData();
		} catch (ClassCastException e) {
			throw new ClassCastException(callback.toString()
					+ " must implement HourlyWeatherListener");
		}
	}

	public void loadData() {
		String url = Parameters.getWeatherHourlyUrl();
		url += "&lat=" + Parameters.mLatitude + "&lon="
				+ Parameters.mLongitude;
		Log.i("Lin_weather", url);
		new DownloadXmlTask().execute(url);

	}

	public void updateWeatherView(String type, String categoryId) {
		Log.v("LIN WeatherhourlyView", "Updating for categoryid " + categoryId);
	}


	private class DownloadXmlTask extends AsyncTask<String, Void, String> {
		/**
		 * Any IO or parse failure is only logged and null is always returned, so the completion
		 * step cannot tell success from failure.
		 */
		@Override
		protected String doInBackground(String... urls) {
			try {
				Log.v("LIN WeatherhourlyView", "XML in background:" + urls[0]);
				loadXmlFromNetwork(urls[0]);
			} catch (IOException e) {
				Log.e("Lin XML IOException", "" + e.getMessage());
			} catch (XmlPullParserException e) {
				Log.e("Lin XML", "" + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.v("LIN WeatherhourlyView", "onPostExecute");
			// After a failure the listener still receives mEntries: empty if the download worked
			// but parsing threw after the clear, otherwise the previous list.
			mHasData = true;
			if (mCallback != null) {
				mCallback.onHourleDataReceived(mEntries);	
			}
		}
	}

	interface HourlyWeatherListener{
		public void onHourleDataReceived(ArrayList<WeatherEntry> entires);
	}

	private void loadXmlFromNetwork(String urlString)
			throws XmlPullParserException, IOException {
		InputStream stream = null;

		WeatherXmlParser weatherParser = new WeatherXmlParser();

		try {
			stream = downloadUrl(urlString);
			mEntries.clear();
			mEntries = (ArrayList<WeatherEntry>) weatherParser.parse(stream);
			//we only need 12 hours worth
			for( int j = (mEntries.size() -1); j >= 12; j--){
				// Removing from the end keeps lower indices stable: with 48 entries j runs from 47
				// down to 12, leaving indices 0 to 11; with 12 or fewer nothing is removed.
				mEntries.remove(j);	
			}

		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	private InputStream downloadUrl(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// A stalled read fails after 10 seconds and a connect attempt after 15, as an IOException
		// that the task logs.
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		// Starts the query
		conn.connect();
		return conn.getInputStream();
	}

}

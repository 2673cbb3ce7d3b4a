/*
 * Builds the current-conditions URL from the feed base and the coordinates in Parameters, fetches
 * it as text through the shared request queue and parses it with WeatherXmlParser. The first
 * parsed entry becomes the shared temperature and icon and fills the views; title and desc are
 * filled only for the Discover tile.
 */
package com.dalvatia.events.weather;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.dalvatia.events.Parameters;
import com.dalvatia.events.net.MyVolley;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Fetches the current conditions for the location in Parameters and shows them in the given
 * views. The last temperature and icon are kept for every screen. A later call replaces the
 * earlier request that has not answered yet, so the views end on the last call's location.
 */
public class WeatherCurrent {

	/**
	 * Static and public, so every WeatherCurrent and any reader sees the last value fetched by any
	 * of them; it is null until the first answer.
	 */
	public static String mTemp = null;
	private static String mIcon = null;
	/**
	 * An instance field, so only a later call on the same object cancels this request.
	 */
	private Request<String> mRequest = null;

	public void updateWeatherView(View view, TextView tempView, ImageView iconView) {
		loadCurrent(tempView, iconView, null, null);
	}

	public void updateDiscoverCell(View view, TextView tempView, ImageView iconView, TextView title,
			TextView desc) {
		loadCurrent(tempView, iconView, title, desc);
	}

	public String currentTemp() {
		return mTemp;
	}

	public String currentWeatherIconUrl() {
		return Parameters.getWeatherIconBaseUrl() + mIcon + ".png";
	}

	private void loadCurrent(final TextView tempView, final ImageView iconView, final TextView title,
			final TextView desc) {
		String url = Parameters.getWeatherCurrentUrl() + "&lat=" + Parameters.mLatitude + "&lon="
				+ Parameters.mLongitude;
		Log.i("Lin_weather", url);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// The text is turned back into UTF-8 bytes and the parser is given no
					// encoding, so it reads the encoding from the XML declaration or uses its
					// default.
					List<WeatherEntry> entries = new WeatherXmlParser().parse(new ByteArrayInputStream(
							response.getBytes("UTF-8")));
					// An empty feed changes nothing: the views and the shared values keep what
					// they had.
					if (entries.isEmpty()) {
						return;
					}
					WeatherEntry now = entries.get(0);
					mTemp = now.mTemp;
					mIcon = now.mIcon;
					// The temperature is shown before the icon line, where iconView must be a
					// NetworkImageView; any other view throws there, and the catch below only logs
					// it.
					tempView.setText(mTemp);
					((NetworkImageView) iconView).setImageUrl(currentWeatherIconUrl(), MyVolley.getImageLoader());
					if (title != null) {
						title.setText("Weather");
						desc.setText("Wind " + now.mWind + ", rain " + now.mPrecip);
					}
				} catch (Exception e) {
					Log.e("Lin XML", "" + e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.w("Volley Error", "" + error.getMessage());
			}
		});
		if (mRequest != null) {
			mRequest.cancel();
		}
		mRequest = MyVolley.getRequestQueue().add(request);
	}
}

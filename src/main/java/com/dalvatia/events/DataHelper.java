/*
 * Loads the navigation list from the server and keeps a static map from sponsored category ids to
 * ad zones, and builds ad unit ids and banner ads. fetchData queues a GET request on the shared
 * Volley queue. The success listener rebuilds mEntries from the response, and the error listener
 * only logs. All three ad id helpers start from Parameters.getPubAdId(). The loadAd overloads
 * either load a given AdView and count it in mAdsLoaded, or create a PublisherAdView inside an
 * empty LinearLayout and load it there.
 */
package com.dalvatia.events;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.dalvatia.events.net.MyJsonObjectRequest;
import com.dalvatia.events.net.MyVolley;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper class to manage and store ad mapping data
 *
 */
public class DataHelper {
	/**
	 * Stores mapping between category id and ad zone of sponsored navigation entries
	 */
	static HashMap<String, String> mEntries = new HashMap<String, String>();
	/**
	 * Only loadAd(AdView, AdRequest) increments this counter; the LinearLayout overloads do not.
	 */
	static int mAdsLoaded = 0;

	public static void fetchData() {
		RequestQueue queue = MyVolley.getRequestQueue();
		String url = Parameters.getBaseUrl() + "ajax/navigation_flat";
		MyJsonObjectRequest req = new MyJsonObjectRequest(Request.Method.GET, url, null, createMyReqSuccessListener(),
				createMyReqErrorListener());

		queue.add(req);
	}

	private static Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				try {
					// The map is cleared before parsing. A malformed response therefore leaves
					// only the entries read before the failing item, and a missing "navigation"
					// array leaves the map empty.
					mEntries.clear();
					JSONArray mNavigation = response.getJSONArray("navigation");

					for (int i = 0; i < mNavigation.length(); i++) {
						JSONObject entry = mNavigation.getJSONObject(i);
						// "sponsored" is read as a string and compared ignoring case, so "TRUE"
						// also counts. A missing key throws JSONException, which ends the whole
						// loop.
						if (entry.getString("sponsored").equalsIgnoreCase("true")) {
							mEntries.put(entry.getString("category_id"), entry.getString("ad_zone"));
						}
					}

				}
				catch (JSONException e) {
					Log.w("Json Exception", "" + e.getMessage());
				}
			}
		};
	}

	private static Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.w("Volley Error", "" + error.getMessage());
			}
		};
	}

	/**
	 * Returns the publisher ad unit id, regardless of the category
	 *
	 * @param categoryId Id corresponding to a station category
	 * @return Ad Unit Id of the publisher
	 */
	public static String getAdId(final String categoryId) {
		return Parameters.getPubAdId();
	}

	public static String getAdIdForAdzone(final String adzone) {
		String retStr;
		if (adzone == null) {
			retStr = null;
		}
		else {
			// For example, pub id "P" and adzone "top" give "P/top". A null adzone gives null
			// instead of "P/null".
			retStr = Parameters.getPubAdId() + "/" + adzone;
		}
		return retStr;
	}

	public static String getInterstitialUnitId() {
		return Parameters.getPubAdId();
	}

	public static void loadAd(final AdView adView, final AdRequest req) {
		mAdsLoaded++;
		if (Build.VERSION.SDK_INT > 13) {
			adView.loadAd(req);
		}
		else {
			adView.loadAd(req);
		}
	}

	public static void loadAd(final LinearLayout layout) {
		loadAd(layout, null);
	}

	public static void loadAd(final LinearLayout layout, final String placement) {
		String adUnitId = getAdId(null);
		final Bundle bundle = new Bundle();
		// An ad is only added to a layout that has no children yet, so repeated calls on the same
		// layout never stack banners. A null ad unit id skips the ad entirely.
		if (adUnitId != null && layout.getChildCount() == 0) {
			PublisherAdView adView = new PublisherAdView(layout.getContext());
			adView.setAdUnitId(adUnitId);
			if (placement == null) {
				adView.setAdSizes(AdSize.BANNER);
			}
			else {
				// A placement of "last", in any case, allows either a banner or a 300x250 ad. Any
				// other non-null placement gets a banner only.
				if (placement.equalsIgnoreCase("last")) {
					AdSize[] adSizes = new AdSize[] { AdSize.BANNER, new AdSize(300, 250) };
					adView.setAdSizes(adSizes);
				}
				else {
					adView.setAdSizes(AdSize.BANNER);
				}
			}
			// The placement is sent as the "position" network extra, and it is still put in the
			// bundle when it is null.
			bundle.putString("position", placement);
			AdMobExtras extras = new AdMobExtras(bundle);
			final PublisherAdRequest.Builder publisherAdRequestBuilder = new PublisherAdRequest.Builder();
			publisherAdRequestBuilder.addNetworkExtras(extras);
			layout.addView(adView);
			adView.loadAd(publisherAdRequestBuilder.build());
		}
	}
}

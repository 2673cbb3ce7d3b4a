// Stand-in for Google Maps (not served): a marker on the stand-in map.
package com.google.android.gms.maps.model;

import android.util.Log;

public class Marker {
	private final MarkerOptions mOptions;

	public Marker(MarkerOptions options) {
		mOptions = options;
	}

	public LatLng getPosition() {
		return mOptions.mPosition;
	}

	/**
	 * Only logs; the SDK draws the info window on the map.
	 */
	public void showInfoWindow() {
		Log.i("Maps stand-in", "info window: " + mOptions.mTitle + " - " + mOptions.mSnippet);
	}
}

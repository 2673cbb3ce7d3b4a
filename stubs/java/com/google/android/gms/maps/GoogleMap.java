// Stand-in for Google Maps (not served): a map that draws nothing but keeps its markers, camera
// and listeners. SupportMapFragment hands a tap on its view to click(): the map-click listener
// gets the camera's target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private CameraUpdate mCamera = new CameraUpdate(new LatLng(0, 0), 2);
	private OnMapClickListener mMapClickListener;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	/**
	 * Drops the listener, so marker taps never reach the app, where the SDK calls it.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	/**
	 * Gives the listener the camera's target, where the SDK gives the tapped point.
	 */
	void click() {
		if (mMapClickListener != null) {
			mMapClickListener.onMapClick(mCamera.mTarget);
		}
	}
}

package com.dalvatia.events;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvatia.events.net.MyJsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * base class which every fragment in the application inherits 
 *
 */
public abstract class BaseFragment extends Fragment implements
        MyGestureDetector.MySwipeListener, MyScrollView.ScrollViewListener {

	/**
	 * Kept so onDetach can cancel it; a request assigned here is cancelled when the fragment
	 * detaches.
	 */
	public MyJsonObjectRequest mRequest;

	public static interface MyNotificationListener {
		void showErrorMessage(String errorResponse);

	}

	/** override in every fragment so we can highlight the correct bottom menu item */
	protected abstract int getRadioButtonToCheck();

	/** override in every fragment so we can set the top title bar text */
	protected abstract String getTopTitleText();

	/** override in every fragment so we can set the top title bar icon */
	protected abstract int getTopIcon();

	/** override in every fragment. background data loading will take place here. called on swipe gestures */
	public void loadData() {
		return;
	}

	/** Turns flings on this fragment's screen into the swipe callbacks; MainActivity feeds it. */
	public GestureDetector mGestureDetector;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mGestureDetector = new GestureDetector(activity, new MyGestureDetector(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	};

	@Override
	public void onStart() {
		super.onStart();
	}

	public boolean isVisibleNow = false;

	/**
	 * this is the main onResume() method of every Fragment in the application.
	 * the interstitial request and the parent UI update happen here
	 */
	@Override
	public void onResume() {
		// The flag and the shared tag are set before super.onResume(), so code reached from there
		// already sees this fragment as the visible one.
		isVisibleNow = true;
		BaseFragment.setCurrentTag(this.getTag());
		requestInterstitial();

		super.onResume();

		updateParentUI();

		Log.i("BaseFragment", "onResume() called, Fragment #" + this.getTag() + " is now visible!");
	}

	/**
	 * Tag of the fragment resumed most recently. It is not cleared on pause, so it still holds the
	 * last tag while no fragment is resumed.
	 */
	private static String currentTag = null;

	public static String getCurrentTag() {
		return currentTag;
	}

	public static void setCurrentTag(final String currentTag) {
		BaseFragment.currentTag = currentTag;
	}

	@Override
	public void onPause() {
		Log.i("BaseFragment", "onPause() called, Fragment #" + this.getTag() + " is no longer visible!");
		// Cleared before super.onPause(), so code reached from there already sees the fragment as
		// hidden.
		isVisibleNow = false;

		// gets called before onDetach()
		super.onPause();
	}

	public static volatile boolean shouldFireTracking = true;

	protected void requestInterstitial() {
		Activity a = getActivity();
		if (a != null) {
			if (a instanceof InterstitialAdHolderInterface) {
				((InterstitialAdHolderInterface) a).requestInterstitialToShow();
			}
		}
	}

	/**
	 * Needs an attached activity whose layout holds top_icon and top_title. A radio id of 0 means
	 * no bottom menu item gets checked.
	 */
	protected void updateParentUI() {
		ImageView topIcon = (ImageView) getActivity().findViewById(R.id.top_icon);
		topIcon.setImageResource(getTopIcon());
		if (getTopIcon() == R.drawable.back_top_icon) {
			topIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().onBackPressed();
				}
			});
		}
		else {
			// The icon view belongs to the activity and is shared by every fragment, so a back
			// listener set by an earlier fragment must be removed here.
			topIcon.setOnClickListener(null);
		}
		TextView topTitle = (TextView) getActivity().findViewById(R.id.top_title);
		topTitle.setText(getTopTitleText());

		if (getRadioButtonToCheck() != 0) {
			RadioButton rb = (RadioButton) getActivity().findViewById(getRadioButtonToCheck());
			rb.setChecked(true);
		}
	}

	public void onDetach() {
		super.onDetach();
		// Cancels a pending request so its callbacks do not run against a detached fragment.
		if (this.mRequest != null) {
			mRequest.cancel();
		}
	}

	/**
	 * this will be called all every fragment in the application, there is no need to ovveride this
	 */
	public void showErrorDialog(String errorstring) {
		if (getActivity() != null) {
			Toast toast = Toast.makeText(getActivity(), errorstring, Toast.LENGTH_SHORT);
			toast.show();
		}
		return;
	}

	public void showProgressBar() {
		if (getActivity() != null) {
			ProgressBar pb = (ProgressBar) getActivity().findViewById(R.id.progressBar);
			pb.setVisibility(View.VISIBLE);
		}
	}

	public void stopProgressBar() {
		if (getActivity() != null) {
			ProgressBar pb = (ProgressBar) getActivity().findViewById(R.id.progressBar);
			// The progress bar may be missing from the activity layout; that case is skipped.
			if (pb != null) {
				pb.setVisibility(View.GONE);
			}
		}
	}

	public abstract void performPostInterstitialActions();

	/**
	 * Down, left and right swipes reload the data; an up swipe does nothing.
	 */
	@Override
	public void onSwipeDown() {
		this.loadData();

	}

	@Override
	public void onSwipeUp() {

	}

	@Override
	public void onSwipeRight() {
		this.loadData();
	}

	@Override
	public void onSwipeLeft() {
		this.loadData();
	}

	View mScrollReferenceView = null;
	View mScrollViewToPushOut = null; // NOT the scrollView itself! But a View inside, that we want to slide out

	public View mScrollReferenceViewClone = null;

	public void setScrollMovementViews(final View refView, View viewToPushOut) {

		// With no view given, the activity's station_logo view is the one pushed out.
		if (viewToPushOut == null) {
			viewToPushOut = getActivity().findViewById(R.id.station_logo);
		}

		this.mScrollReferenceView = refView;
		this.mScrollViewToPushOut = viewToPushOut;
	}

	public void setScrollReferenceView(final View refView) {
		this.mScrollReferenceView = refView;
	}

	public void setScrollReferenceViewClone(final View refView) {
		this.mScrollReferenceViewClone = refView;
	}

	/**
	 * shows the clone while the reference view is scrolled off screen, hides it otherwise
	 */
	public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
		Rect r = new Rect();
		Point p = new Point();
		// False once no part of the reference view is on screen. The reference view must be set
		// before the first scroll event.
		Boolean onscreen = mScrollReferenceView.getGlobalVisibleRect(r, p);
		if (onscreen) {
			if ((mScrollReferenceViewClone != null)) {
				mScrollReferenceViewClone.setVisibility(View.INVISIBLE);
			}
		}
		else {
			if ((mScrollReferenceViewClone != null)) {
				mScrollReferenceViewClone.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * this will be called all every fragment in the application, there should be no need to ovveride this
	 */
	public String getString(JSONObject json, String key) {
		// Null when the key is absent or getString throws.
		String returnString = null;
		if (json.has(key)) {
			try {
				returnString = json.getString(key);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return returnString;
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {

	}

}

/*
 * Builds the "More" menu screen and fetches its discover items from the server. onCreateView shows
 * or hides the polls and articles buttons from flags in Parameters. It also wires the about button
 * to a dialog whose Terms and Privacy items open a WebFragment in the shared fragment container.
 * updateView queues a Volley GET whose success listener walks the returned "data" array and whose
 * error listener shows a dialog. Both listeners report back asynchronously, after updateView has
 * already stored the requested type and category id.
 */
package com.dalvatia.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.dalvatia.events.events.EventSelectedListener;
import com.dalvatia.events.net.MyJsonObjectRequest;
import com.dalvatia.events.net.MyVolley;

import java.util.ArrayList;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreMenuFragment extends BaseFragment {

	private static int[] COLORS = new int[] { Color.GREEN, Color.BLUE,
			Color.MAGENTA, Color.CYAN };
	EventSelectedListener mCallback;

	private GraphicalView mChartView;
	/**
	 * Set by updateView to the category id passed with the most recent request.
	 */
	private String mCurrentCategoryId = null;
	/**
	 * Set by updateView to the type passed with the most recent request.
	 */
	private String mCurrentType = null;

	private boolean mHasData = false;
	private boolean mInError = false;
	/**
	 * Emptied at the start of every successful response.
	 */
	private ArrayList<DiscoverEntry> mEntries = new ArrayList();
	int mAdPosition = -1;
	private CategorySeries mSeries = new CategorySeries("");
	private MultipleCategorySeries mMultipleSeries = new MultipleCategorySeries("");
	private DefaultRenderer mRenderer = new DefaultRenderer();

	@Override
	protected String getTopTitleText() {
		return "More";
	}

	@Override
	protected int getRadioButtonToCheck() {
		return R.id.morebtn;
	}

	@Override
	protected int getTopIcon() {
		return R.drawable.more_top_icon;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.more_menu_view, null);

		// Visibility is decided here from static flags, so a later change to Parameters.SHOW_POLLS
		// or SHOW_ARTICLES only shows up when this view is created again.
		if (Parameters.SHOW_POLLS) {
			view.findViewById(R.id.pollsbtn).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.pollsbtn).setVisibility(View.GONE);
		}
		if (Parameters.SHOW_ARTICLES) {
			view.findViewById(R.id.articlesbtn).setVisibility(View.VISIBLE);
			TextView tv = (TextView) view.findViewById(R.id.articles_title);
			// The button caption comes from Parameters.ARTICLES_TITLE, so the label can be changed
			// at runtime before the view is built.
			tv.setText(Parameters.ARTICLES_TITLE);
		} else {
			view.findViewById(R.id.articlesbtn).setVisibility(View.GONE);
		}

		view.findViewById(R.id.aboutbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle(Parameters.APP_NAME);
						// The index of the tapped item arrives as `which`: 0 opens the Terms page,
						// 1 opens the Privacy page, and "OK" (2) falls to default, which just
						// closes the dialog.
						builder.setItems(new CharSequence[] {
								"Terms of Service", "Privacy Policy", "OK" },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Bundle args = new Bundle();
										BaseFragment newFragment;
										FragmentTransaction transaction;
										switch (which) {
										case 0:
											// The URL travels under ARG_CATEGORY_ID because
											// WebFragment falls back to that key when
											// ARG_EXTRA_INFO is absent.
											args.putString(
													Parameters.ARG_CATEGORY_ID,
													Parameters.TOS_URL);
											newFragment = new WebFragment();
											newFragment.setArguments(args);
											transaction = getActivity()
													.getSupportFragmentManager()
													.beginTransaction();
											transaction
													.replace(
															R.id.fragment_container,
															newFragment);
											// Adding to the back stack lets Back return to this
											// menu instead of leaving the screen.
											transaction.addToBackStack(null);
											transaction.commit();
											// The dialog is cancelled only after the transaction
											// is committed, so the dialog is not left open over
											// the web page.
											dialog.cancel();
											break;
										case 1:
											args.putString(
													Parameters.ARG_CATEGORY_ID,
													Parameters.PRIVACY_URL);
											newFragment = new WebFragment();
											newFragment.setArguments(args);
											transaction = getActivity()
													.getSupportFragmentManager()
													.beginTransaction();
											transaction
													.replace(
															R.id.fragment_container,
															newFragment);
											transaction.addToBackStack(null);
											transaction.commit();
											dialog.cancel();
											break;
										default:
											dialog.cancel();
										}
									}
								});
						AlertDialog about = builder.create();
						about.show();
					}

				});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// No request is started when the fragment starts, so any progress bar left running is
		// stopped here.
		stopProgressBar();
	}

	 @Override
     public void onAttach(Activity activity) {
		 super.onAttach(activity);
    }
	

	@Override
	public void onResume() {		
		super.onResume();

		// Counts one Flurry page view every time the fragment resumes, including a return from the
		// back stack.
		FlurryAgent.onPageView();

	}

	@Override
	public void performPostInterstitialActions() {

	}

	public void updateView(String type, String categoryId) {
		RequestQueue queue = MyVolley.getRequestQueue();
		// The URL is the base URL, then "api/v1/event_apps/", then the escaped event id, then
		// "/discover_items?api_key=" and the key. For example, an event id of "a b" becomes
		// "a%20b" in the path.
		mRequest = new MyJsonObjectRequest(
				Request.Method.GET,
				Parameters.getBaseUrl() + "api/v1/event_apps/"
						+ Parameters.getURLEscapedEventId() + "/"
						+ "discover_items" + "?api_key=" + Parameters.API_KEY,
				null, createMyReqSuccessListener(), createMyReqErrorListener());

		queue.add(mRequest);

		// These fields are assigned after the request is queued, but the listeners run on a later
		// main-thread callback, so they already hold these values when a response arrives.
		mCurrentCategoryId = categoryId;
		mCurrentType = type;

	}

	public void about(View v) {

	}

	private void setDiscoverItem(int i, DiscoverEntry entry) {

	}

	private Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {
					// A response can arrive after the fragment has been detached; in that case it
					// is ignored.
					if (getActivity() != null) {

						mEntries.clear();
						// If the "data" key is missing, getJSONArray throws a JSONException, which
						// is caught below and shown as an error dialog.
						final JSONArray entries = response
								.getJSONArray("data");
						for (int i = 0; i < entries.length(); i++) {
							JSONObject entry = entries.getJSONObject(i);
							// Each entry must contain string "type" and "caption" fields; if one
							// is missing, the loop stops with a JSONException and the progress bar
							// is not stopped.
							entry.getString("type");
							entry.getString("caption");
						}
						stopProgressBar();
					}
				} catch (JSONException e) {
					Log.w("Json Exception", "" + e.getMessage());

					// The empty-string prefix turns a null exception message into the text "null"
					// instead of passing null to the dialog.
					showErrorDialog("" + e.getMessage());
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every Volley failure, including timeouts and HTTP error codes, shows the same
				// network message.
				showErrorDialog("Network connection problem");
			}
		};
	}
}

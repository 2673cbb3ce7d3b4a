/*
 * Shows one event's details: on resume without data it requests the event by id through a Volley
 * queue, and the success listener fills the title, date, time, location, address and description
 * views, rebuilds the gallery entries from the event's files and adds marker radio buttons.
 * onCreateView must run first, because it sets the gallery holder and creates the EventGallery
 * that the listener later fills. The flags mHasData and mInError keep onResume from fetching again
 * once a load has been applied or marked failed.
 */
package com.dalvatia.events.events;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.dalvatia.events.BaseFragment;
import com.dalvatia.events.DataHelper;
import com.dalvatia.events.Parameters;
import com.dalvatia.events.R;
import com.dalvatia.events.customviews.EventGallery;
import com.dalvatia.events.customviews.MyHorizontalScrollView;
import com.dalvatia.events.net.MyJsonObjectRequest;
import com.dalvatia.events.net.MyVolley;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailsFragment extends BaseFragment {

	/**
	 * Reused across loads; cleared before each fill so entries from an earlier response are not
	 * kept.
	 */
	private ArrayList<EventGallery.VideoItem> mHeaderEntries = new ArrayList<EventGallery.VideoItem>();
	/**
	 * Set only after a response has been applied to the views; while false, onResume issues a new
	 * request unless mInError is set.
	 */
	private boolean mHasData = false;
	private boolean mInError = false;

	/**
	 * Parent that createNewGallary appends each inflated gallery row to; it must be assigned
	 * before that method runs.
	 */
	private LinearLayout mGalleryHolder;

	private EventGallery mEventGallery; // needed for video gallery
	private MapView mMapView;
	private String mEventId;

	@Override
	protected String getTopTitleText() {
		return "Events";
	}

	@Override
	protected int getRadioButtonToCheck() {
		return R.id.eventsbtn;
	}

	@Override
	protected int getTopIcon() {
		return R.drawable.event_top_icon;
	}


	@Override
	public View onCreateView(LayoutInflater myLayoutInflater, ViewGroup container, Bundle savedInstanceState) {
		View v = myLayoutInflater.inflate(R.layout.event_details, null);
		mGalleryHolder = (LinearLayout) v.findViewById(R.id.gallery_holder);
		
		// createNewGallary adds an empty, untitled gallery row to mGalleryHolder and returns its
		// inner horizontal layout, which this EventGallery draws into; this runs on every view
		// creation, so a recreated view gets a new gallery.
		mEventGallery = new EventGallery(createNewGallary("",0), "146", "1", "Title again", "http://cdn.example/dev/video_thumbnails/1/original/DTV.png", true);
		return v;
	}

	public void onBackClicked(View v)
	{
	    getActivity().onBackPressed();
	}

	@Override
	public void performPostInterstitialActions() {
	}
	
	@Override 
	public void onStart() {
		super.onStart();
		// DataHelper.loadAd is called again with the ad_holder1 container on every start, not just
		// the first.
		LinearLayout adContainer = (LinearLayout) this.getView().findViewById(R.id.ad_holder1);
        DataHelper.loadAd(adContainer);
	}
	


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	
	@Override
	public void onResume() {
		super.onResume();
		// The id comes from the fragment arguments under the key "id"; getArguments() is
		// dereferenced directly, so the fragment must be created with arguments.
		if (!mHasData && !mInError) {
			updateEventDetails(getArguments().getString("id"));
		}
		FlurryAgent.onPageView();
	}

	
	public void updateEventDetails(String id) {
		// A null id falls back to event "1" rather than failing.
		if (id != null) {
			mEventId = id;
		} else {
			mEventId = "1";
		}
		RequestQueue queue = MyVolley.getRequestQueue();
		// The URL joins the base URL, the escaped app event id, this item's id and the API key as
		// a query parameter; the request goes into the inherited mRequest field, and one of the
		// two listeners runs when the queue delivers the result.
		mRequest = new MyJsonObjectRequest(Request.Method.GET, Parameters.getBaseUrl()+"api/v1/event_apps/" + Parameters.getURLEscapedEventId() +"/event_items/"+ mEventId + "?api_key=" + Parameters.API_KEY, null, createMyReqSuccessListener(), createMyReqErrorListener());	    
        queue.add(mRequest);
        // The progress bar is stopped only on the success path below.
        showProgressBar();
	}

	  private Response.Listener<JSONObject> createMyReqSuccessListener() {
          return new Response.Listener<JSONObject>() {
              @Override
              public void onResponse(JSONObject response) {
                	try {
                		// The response can arrive after the fragment has left its activity or lost
                		// its view; views are touched only while both are there.
                		if (getActivity() != null && getView() != null) {

	                	    // A missing key among these throws JSONException, which skips every
	                	    // view update below and shows an error dialog with the exception
	                	    // message.
	                	    JSONObject dataObject = response.getJSONObject("data");

	                	    // event data
	                	    String title = dataObject.getString("title");
	                		String description = dataObject.getString("description");
	                		
	                		String location = dataObject.getString("location");
	                		String address = dataObject.getString("address");
	                		// The id is read as an int and turned back into a string for the
	                		// gallery items.
	                		String eventId = Integer.toString(dataObject.getInt("id"));
	                		String startTime = dataObject.getString("start_date_time");
	                		String endTime = dataObject.getString("end_date_time");


	                		// format data
	                		String timeString = "--";
	                		// Stays null if parsing fails, and a null passed to setText shows an
	                		// empty date.
	                		String dateString = null;
		                	// Server times must match "yyyy-MM-dd HH:mm:ss"; parsing uses the
		                	// device's default time zone and locale.
		                	DateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	                	    try {
	                	        // h is the 12-hour field, so 13:05 and 15:30 come out as
	                	        // "1:05PM- 3:30PM".
	                	        DateFormat outFormat = new SimpleDateFormat("h:mma");
	                	        // Both times are parsed before timeString is assigned, so if the
	                	        // start parses and the end does not, timeString keeps "--" and
	                	        // dateString stays null.
	                	        timeString = outFormat.format(inFormat.parse(startTime)) + "- " + outFormat.format(inFormat.parse(endTime)); 
	                	        // Full weekday and month names, spelled in the default locale.
	                	        SimpleDateFormat dateFormat= new SimpleDateFormat("EEEE MMMM d, yyyy");
	                	        dateString = dateFormat.format(inFormat.parse(startTime));
	        	             
	                	    } catch (ParseException e) {
				                // A parse failure is only logged; the views are still filled,
				                // using the fallback strings.
				                Log.i("events", e.getMessage());
	                	    }
	                	    
	                	    // assign data to views
	                	    View v = EventDetailsFragment.this.getView();
		                    TextView titleTextView = (TextView) v.findViewById(R.id.tv_title);
		                    titleTextView.setText(title);

		                    TextView dateTextView = (TextView) v.findViewById(R.id.tv_date);
		                    dateTextView.setText(dateString);

		                    TextView timeTextView = (TextView) v.findViewById(R.id.tv_time);
		                    timeTextView.setText(timeString);

	                	    TextView locationTextView = (TextView) v.findViewById(R.id.tv_location);
	                	    locationTextView.setText(location);

	                	    TextView addressTextView = (TextView) v.findViewById(R.id.tv_address);
	                	    addressTextView.setText(address);

	                	    TextView descriptionTextView = (TextView) v.findViewById(R.id.tv_description);
	                	    descriptionTextView.setText(description);
	                	    
	                	    // gallery images
                		    JSONArray galleryItens = dataObject.getJSONArray("event_files");

                		    // loop through all event files
                            mHeaderEntries.clear();
                            
                            // Each entry becomes a VideoItem whose two URL arguments are both the
                            // thumbnail URL and whose event id is the parent event's id; an empty
                            // array leaves the gallery with no items.
                            for (int j = 0; j < galleryItens.length(); j++) {
                        	    JSONObject imageEntry = galleryItens.getJSONObject(j);
                		    	imageEntry.getString("file_url");
                		    	String thumbnailUrl = imageEntry.getString("thumbnail_url");
                		    	String contentType = imageEntry.getString("type");

                                mHeaderEntries.add(mEventGallery.new VideoItem(contentType, eventId, "", thumbnailUrl, thumbnailUrl));
                            }

                            // Called after the loop, so the gallery receives the complete list at
                            // once.
                            mEventGallery.setGalleryImages(mHeaderEntries);

          		    	    // setup marker
          	                 mEventGallery.mRadioGroup = (RadioGroup) getView().findViewById(R.id.gallery_marker);
          	                 // Old markers are removed first so a second response does not add
          	                 // duplicate buttons.
          	                 mEventGallery.mRadioGroup.removeAllViews();

          		             // Markers appear only for two or more entries: three files give three
          		             // buttons, while zero or one hides the group.
          		             if (mHeaderEntries.size() > 1) {

          			                mEventGallery.mRadioButtons = new RadioButton[mHeaderEntries.size()];
              	               
          			                LayoutInflater inflater = LayoutInflater.from(getView().getContext());
          			                
          			                for (int i = 0; i < mHeaderEntries.size(); i++) {
          			                        mEventGallery.mRadioButtons[i] = (RadioButton)inflater.inflate(R.layout.gallery_marker_radiobutton, null);
          			                        mEventGallery.mRadioGroup.addView(mEventGallery.mRadioButtons[i]);
          			                }
          		                
          			                mEventGallery.mRadioGroup.setVisibility(View.VISIBLE);
          		                
          		             } else {
          		                mEventGallery.mRadioGroup.setVisibility(View.GONE);
          		             }

          		             setupMap();
          		             
          		             
                			 // Reached only when every key above was present; from here on
                			 // onResume no longer refetches.
                			 mHasData = true;
	                	     stopProgressBar();

                		}
                	} catch (JSONException e) {
                		// The ""+ turns a null message into the text "null" rather than passing
                		// null on.
                		Log.w("Json Exception", ""+e.getMessage());
                		showErrorDialog(""+e.getMessage());
                	}
              }
          };
        }

	    private Response.ErrorListener createMyReqErrorListener() {
	          return new Response.ErrorListener() {
	              @Override
	              public void onErrorResponse(VolleyError error) {
	            	  // Every Volley failure shows the same message whatever its cause; mHasData
	            	  // stays false, so the next resume tries again unless mInError is set.
	            	  showErrorDialog("Network connection problem");
	              }
	          };
	    }

	    /**
	     * Needs an attached activity and mGalleryHolder already assigned. The title is set and
	     * then its view hidden, so the title argument never shows; the returned layout is the one
	     * added to the scroll view.
	     */
	    private LinearLayout createNewGallary(String title, int i) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			LinearLayout galleryLayout = (LinearLayout) inflater.inflate(R.layout.video_gallery, null);
			TextView tv = (TextView) galleryLayout.findViewById(R.id.gallery_title);
            tv.setText(title);
    		galleryLayout.findViewById(R.id.gallery_title).setVisibility(View.GONE);
    		LinearLayout imageLayout = new LinearLayout(this.getActivity());
    		imageLayout.setOrientation(LinearLayout.HORIZONTAL);
    		LinearLayout.LayoutParams imageLayoutlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		imageLayout.setLayoutParams(imageLayoutlp);
    		MyHorizontalScrollView hsv = (MyHorizontalScrollView) galleryLayout.findViewById(R.id.gallery_scrollview);
    		hsv.addView(imageLayout);

    		mGalleryHolder.addView(galleryLayout);
			return imageLayout;
		}

		static final LatLng HAMBURG = new LatLng(53.558, 9.927);
		static final LatLng KIEL = new LatLng(53.551, 9.993);
		
	    public void setupMap() {
	    	getView();
	    }

	    @Override
	    public void onDestroy() {
	    	super.onDestroy();
	    }

}

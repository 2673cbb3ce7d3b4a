/*
 * Shows one event's details. On first resume it reads an event id from the intent extras and
 * fetches the event JSON through the Volley queue. The success listener then fills the text views,
 * participant rows, media gallery and share fields, and calls showMap to geocode the address and
 * place a map marker. mHasData and mInError gate the fetch, so later resumes only log a page view
 * instead of reloading. Taps on the map or marker build a geo URI from mTitle, mMapInfo and
 * mAddress, and links in HTML descriptions are rerouted to open through MainActivity.
 */
package com.dalvatia.events.events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalvatia.events.DataHelper;
import com.dalvatia.events.ImageViewActivity;
import com.dalvatia.events.MainActivity;
import com.dalvatia.events.Parameters;
import com.dalvatia.events.R;
import com.dalvatia.events.Tracker;
import com.dalvatia.events.customviews.EventGallery;
import com.dalvatia.events.customviews.MyHorizontalScrollView;
import com.dalvatia.events.net.MyJsonObjectRequest;
import com.dalvatia.events.net.MyVolley;
import com.dalvatia.events.share.MyShareHelper;
import com.dalvatia.events.video.VideoViewActivity;
import com.dalvatia.events.weather.WeatherCurrent;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the map click listener, registered only after geocoding succeeds, and as the gallery's
 * EventSelectedListener, where only showVideo and showImage do anything.
 */
public class EventDetailsActivity extends FragmentActivity implements GoogleMap.OnMapClickListener, EventSelectedListener{

    /**
     * Set by updateEventDetails only when a non-null id arrives, and used in the request path.
     */
    private String mEventId;
    /**
     * Null until the geocoder returns at least one match; it then holds the first match's
     * coordinates.
     */
    private LatLng mEventLatLng;
	private EventGallery mEventGallery;
	private LinearLayout mGalleryHolder;
	/**
	 * Rebuilt from the response's uploads array; cleared before refilling so a repeated response
	 * does not duplicate items.
	 */
	private ArrayList<EventGallery.VideoItem> mHeaderEntries = new ArrayList<EventGallery.VideoItem>();
	Typeface tfLight;
	Typeface tfMed;

	/**
	 * Set true only as the last step of a fully parsed response, so a network or JSON failure
	 * leaves it false and the next onResume requests again.
	 */
	private boolean mHasData = false;
	private boolean mInError = false;
	/**
	 * Filled from the response's address field; showMap geocodes it and onMapClick puts it in the
	 * geo query.
	 */
	private String mAddress = null;
	private String mIconUrl = null;
	private String mCurrentTemp = null;
	/**
	 * Used as the marker snippet and in the geo query; replaced by the event's location text when
	 * the response arrives.
	 */
	private String mMapInfo = "";
	/**
	 * Marker title and tracking page name; starts as a default so tracking on a repeat resume
	 * never gets null.
	 */
	private String mTitle = "Event";

	static final LatLng AUSTIN = new LatLng(30.3077609, -97.7534014);
	/**
	 * May be null when the map fragment cannot supply a map, in which case showMap does nothing.
	 */
	private GoogleMap map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order
        // cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_details);
		View V = findViewById(R.id.event_details);
		// HIGHLIGHT_COLOR holds hex digits without a leading '#', which is added here for
		// Color.parseColor; a malformed value throws IllegalArgumentException.
		findViewById(R.id.theme_bar).setBackgroundColor(Color.parseColor("#"+Parameters.HIGHLIGHT_COLOR));
		// Must be looked up before createNewGallary runs on the next line, because that method
		// appends into this holder.
		mGalleryHolder = (LinearLayout) V.findViewById(R.id.gallery_holder);
		// The gallery wraps the empty horizontal row returned by createNewGallary; its items
		// arrive later through setGalleryImages in the response handler.
		mEventGallery = new EventGallery(createNewGallary("",0),"146","1","Title again","http://media-host.example/dev/video_thumbnails/1/original/DTV.png", true);
		// Routes gallery taps back to showVideo and showImage here.
		mEventGallery.setEventSelectedListener(this);
    	map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

    	// Both typefaces are loaded once here and reused by the response handler, which can only
    	// run after onResume and so after these are set.
    	tfLight = Typeface.createFromAsset(getAssets(), "fonts/FranklinGotURWTOT-Lig.otf");
    	tfMed = Typeface.createFromAsset(getAssets(), "fonts/FranklinGotTOT-Med.otf");

    	TextView title = (TextView) findViewById(R.id.top_title);
    	title.setTypeface(tfMed);

    	Button shareBtn = (Button) V.findViewById(R.id.share_button);
    	// The share button and the share icon below both just reveal share_layout;
    	// closeShareLayout hides it again.
    	shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
			}
		});
    	
    	V.findViewById(R.id.share_icon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
			}
		});
    	// The helper instance is not kept; the share text it uses comes from the static
    	// MyShareHelper fields filled in the response handler.
    	new MyShareHelper(this, findViewById(R.id.share_layout));
	}

	/**
	 * Called from the response handler once mTitle and mMapInfo are set, so the marker shows the
	 * event's title and location.
	 */
	public void showMap(final String addressString) {
		if (map!=null) {
			final Geocoder coder = new Geocoder(this, Locale.getDefault());
			// The lookup can wait on the network, so it runs off the UI thread; the marker, or a
			// toast, follows on the UI thread.
			new AsyncTask<Void, Void, List<Address>>() {
				// doInBackground can only return the list, so this field carries the exception
				// from the worker thread to onPostExecute.
				IOException mError;

				@Override
				protected List<Address> doInBackground(Void... params) {
				    try {
				        // Up to five matches are asked for, of which only the first is used.
				        return coder.getFromLocationName(addressString,5);
				    } catch (IOException e) {
				        mError = e;
				        return null;
				    }
				}

				@Override
				protected void onPostExecute(List<Address> address) {
				    // An IOException from the geocoder only produces a toast.
				    if (mError != null) {
						mError.printStackTrace();
						Toast.makeText(getApplicationContext(), "IOException:"+mError.getMessage(), Toast.LENGTH_SHORT).show();
				    } else if (address.size()>0) {
				        // With several matches only index 0 is placed; the camera jumps there at
				        // zoom 16 and the info window opens at once.
				        mEventLatLng = new LatLng(address.get(0).getLatitude(), address.get(0).getLongitude());
				    	Marker marker = map.addMarker(new MarkerOptions().position(mEventLatLng)
				    		.title(mTitle)
				    		.snippet(mMapInfo));
				    	map.moveCamera(CameraUpdateFactory.newLatLngZoom(mEventLatLng, 16));
				    	marker.showInfoWindow();
				    	// The map listeners are attached only here, so taps before a marker exists
				    	// do nothing.
				    	map.setOnMapClickListener(EventDetailsActivity.this);
				    	map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				    	    @Override
				    	    public boolean onMarkerClick(Marker marker) {
				    	    EventDetailsActivity.this.onMapClick(marker.getPosition());
				    	    // Returning true consumes the marker tap, so the map's default marker
				    	    // handling is skipped and the tap opens the maps app instead.
				    	    return true;
				    	}});
				    	map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick(Marker marker) {
								EventDetailsActivity.this.onMapClick(marker.getPosition());
							}
						});
					} else {
						// Reached when the geocoder answers with an empty list; no marker or
						// listeners are set.
						Toast.makeText(getApplicationContext(), "Address not found:"+addressString, Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}

    @Override
    public void onStart() {
        super.onStart();
        DataHelper.loadAd((LinearLayout)findViewById(R.id.ad_holder1), "first");
        FlurryAgent.onStartSession(this, Parameters.getFlurryApiKey());
        EasyTracker.getInstance(this).activityStart(this);
        DataHelper.loadAd((LinearLayout)findViewById(R.id.ad_holder2), "last");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        EasyTracker.getInstance(this).activityStop(this);
    }
	
    @Override
    public void onResume() {
    	super.onResume();
		((RadioButton) findViewById(R.id.eventsbtn)).setChecked(true);
        
        // Fetches only while no data has loaded; after a successful load, returning to this screen
        // just records another page view.
        if (!mHasData && !mInError) {
        	String event_id = null;
        	// With no extras, event_id stays null, updateEventDetails does nothing and the screen
        	// keeps its layout defaults.
        	Bundle b = getIntent().getExtras();
        	if (b != null){
        		event_id = b.getString("id");
        		mCurrentTemp = b.getString("temperature");
        		mIconUrl = b.getString("icon_url");
        	}        	
        	updateEventDetails(event_id);
        }
        else {
        	if (mTitle != null) {
        		Tracker.trackWithPageName("event:detail", mTitle, "eventDetailPage");
        	}
        }
        FlurryAgent.onPageView();

        // Weather views are refreshed on every resume, independent of whether event data has
        // loaded.
        WeatherCurrent cw = new WeatherCurrent();
        cw.updateWeatherView(null, (TextView)findViewById(R.id.weather_temperature),(ImageView) findViewById(R.id.weather_icon));
        if (Parameters.HIGHLIGHT_COLOR != null)
        	findViewById(R.id.bottom_tab_background).setBackgroundColor(Color.parseColor("#" + Parameters.HIGHLIGHT_COLOR));
    }
    
    /**
     * Maps a numeric icon code to a weather drawable: codes 1 to 24 pick the drawable with the
     * same number.
     */
    public void setIconLink(String mIconlink){
		ImageView mImageView = ((ImageView) findViewById(R.id.weather_icon));	
		// A null or non-numeric code makes Integer.parseInt throw NumberFormatException before any
		// drawable is set.
		int i = Integer.parseInt(mIconlink);
		switch (i){
		case 1:
			mImageView.setBackgroundResource(R.drawable.weather_icon1);
			break;
		case 2:
			mImageView.setBackgroundResource(R.drawable.weather_icon2);
			break;
		case 3:
			mImageView.setBackgroundResource(R.drawable.weather_icon3);
			break;
		case 4:
			mImageView.setBackgroundResource(R.drawable.weather_icon4);
			break;
		case 5:
			mImageView.setBackgroundResource(R.drawable.weather_icon5);
			break;
		case 6:
			mImageView.setBackgroundResource(R.drawable.weather_icon6);
			break;
		case 7:
			mImageView.setBackgroundResource(R.drawable.weather_icon7);
			break;
		case 8:
			mImageView.setBackgroundResource(R.drawable.weather_icon8);
			break;
		case 9:
			mImageView.setBackgroundResource(R.drawable.weather_icon9);
			break;
		case 10:
			mImageView.setBackgroundResource(R.drawable.weather_icon10);
			break;
		case 11:
			mImageView.setBackgroundResource(R.drawable.weather_icon11);
			break;
		case 12:
			mImageView.setBackgroundResource(R.drawable.weather_icon12);
			break;
		case 13:
			mImageView.setBackgroundResource(R.drawable.weather_icon13);
			break;
		case 14:
			mImageView.setBackgroundResource(R.drawable.weather_icon14);
			break;
		case 15:
			mImageView.setBackgroundResource(R.drawable.weather_icon15);
			break;
		case 16:
			mImageView.setBackgroundResource(R.drawable.weather_icon16);
			break;
		case 17:
			mImageView.setBackgroundResource(R.drawable.weather_icon17);
			break;
		case 18:
			mImageView.setBackgroundResource(R.drawable.weather_icon18);
			break;
		case 19:
			mImageView.setBackgroundResource(R.drawable.weather_icon19);
			break;
		case 20:
			mImageView.setBackgroundResource(R.drawable.weather_icon20);
			break;
		case 21:
			mImageView.setBackgroundResource(R.drawable.weather_icon21);
			break;
		case 22:
			mImageView.setBackgroundResource(R.drawable.weather_icon22);
			break;
		case 23:
			mImageView.setBackgroundResource(R.drawable.weather_icon23);
			break;
		case 24:
			mImageView.setBackgroundResource(R.drawable.weather_icon24);
			break;
		// Any other number, such as 0 or 25, falls back to the seventh icon.
		default:
			mImageView.setBackgroundResource(R.drawable.weather_icon7);
			break;
		}		
	}
    

	@Override
	public void onMapClick(LatLng point) {
		String detailsStr = mTitle+","+mMapInfo;
		// Locale.ENGLISH keeps a decimal point in the coordinates, since some default locales
		// would format them with a comma.
		// The server's texts are arguments, not part of the format.
		String uri = String.format(Locale.ENGLISH, "geo:<%f>,<%f>?q=%s(%s)", point.latitude, point.longitude, mAddress, detailsStr);
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,                
		Uri.parse(uri));
		// Pins the intent to the Google Maps activity; if that app is absent, startActivity throws
		// ActivityNotFoundException.
		intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");   
		startActivity(intent); 
	}
	
	public void onBackClicked(View v) {
		onBackPressed();
	}

	/**
	 * Opens MainActivity with id "2", the same code the weather tab sends in
	 * onBottomRadioButtonClicked.
	 */
	public void showWeather(View v){
		int choice = 2;
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("id", Integer.toString(choice));
		startActivity(intent);

	}

	/**
	 * A null id sends no request, so mHasData stays false.
	 */
	public void updateEventDetails(String event_id) {
	    if (event_id != null) {
	        mEventId = event_id;
		    RequestQueue queue = MyVolley.getRequestQueue();
		    // GET with no body; the listeners below handle the parsed JSON object or the error.
		    MyJsonObjectRequest mRequest = new MyJsonObjectRequest(Request.Method.GET, 
		    		Parameters.getBaseUrl()+"api/v1/event_apps/" + Parameters.getURLEscapedEventId() + "/event_items/"+mEventId+"?api_key="+Parameters.API_KEY, null,
		    		createMyReqSuccessListener(),
		    		createMyReqErrorListener() );
		    queue.add(mRequest);
	    }
	}

	private Response.Listener<JSONObject> createMyReqSuccessListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject entry;
		        try {
		            // Every field is read with a getter that throws JSONException when absent, so
		            // one missing key skips all UI updates after it and leaves mHasData false.
		            entry = response.getJSONObject("data");
	        		String title = entry.getString("title");
	        		String description_header = entry.getString("description_header");
	        		String description = entry.getString("description");
	        		String location = entry.getString("location");
	        		mAddress = entry.getString("address");

	        		mTitle = title;
	        		mMapInfo = location;
	        		// The event's numeric id becomes the id given to each gallery item below.
	        		String id = Integer.toString(entry.getInt("id"));
	        		String start_time = entry.getString("start_date_time");
	        		String end_time = entry.getString("end_date_time");
	        		String timezone = entry.getString("timezone");
	        		String additional_info_header = entry.getString("additional_info_header");
	        		String additional_info_body = entry.getString("additional_info_body");
				String date = null;
				String time;
					try {

						// Server times like "yyyy-MM-dd 19:30:00" to "… 21:00:00" become
						// "7:30PM—9:00PM", then are lowercased and get the timezone, for example
						// "7:30pm—9:00pm CST". SimpleDateFormat uses the device's default locale
						// for AM/PM and day names.
						DateFormat df3 = new SimpleDateFormat("h:mma");
						DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
						time = df3.format(df1.parse(start_time)) + "\u2014"+ df3.format(df1.parse(end_time));
						time = time.toLowerCase() + " " + timezone;
						
						DateFormat df2 = new SimpleDateFormat("EEEE MMMM d, yyyy");
						// The date is formatted after the time, so any parse failure leaves date
						// null and the date view empty.
						date = df2.format(df1.parse(start_time));
					}
					catch (ParseException e) {
						// On a parse failure the time text falls back to empty, and the rest of
						// the screen still fills.
						Log.w("Events",e.getMessage());
						time = "";
					}

	        		Tracker.trackWithPageName("event:detail", title, "eventDetailPage");
					// Set update text
					View view = findViewById(R.id.event_details);
					((TextView) view.findViewById(R.id.tv_title)).setText(title);
					((TextView) view.findViewById(R.id.tv_date)).setText(date);
					((TextView) view.findViewById(R.id.tv_time)).setText(time);
					((TextView) view.findViewById(R.id.tv_location)).setText(location);
					((TextView) view.findViewById(R.id.tv_address)).setText(mAddress);
					
					((TextView) view.findViewById(R.id.tv_title)).setTypeface(tfMed);
					((TextView) view.findViewById(R.id.tv_date)).setTypeface(tfMed);
					((TextView) view.findViewById(R.id.tv_time)).setTypeface(tfLight);
					((TextView) view.findViewById(R.id.tv_location)).setTypeface(tfMed);
					((TextView) view.findViewById(R.id.tv_address)).setTypeface(tfLight);
					
					// Headers of two characters or fewer, such as "" or "--", hide the description
					// title, body and divider; "Info" would show them.
					if (description_header.length() > 2) {
						((TextView) view.findViewById(R.id.tv_description_title)).setText(description_header);
						setTextViewHTML(((TextView) view.findViewById(R.id.tv_description)), description);
						((TextView) view.findViewById(R.id.tv_description_title)).setTypeface(tfMed);
						((TextView) view.findViewById(R.id.tv_description)).setTypeface(tfLight);
					}
					else {
						view.findViewById(R.id.tv_description_title).setVisibility(View.GONE);
						view.findViewById(R.id.tv_description).setVisibility(View.GONE);
						view.findViewById(R.id.tv_description_line).setVisibility(View.GONE);
					}
					((TextView) view.findViewById(R.id.participants_title)).setTypeface(tfMed);
					// Same two-character threshold as the description section, applied to the
					// additional-info title, body and divider.
					if (additional_info_header.length() > 2) {
						((TextView) view.findViewById(R.id.additional_title)).setText(additional_info_header);
						setTextViewHTML(((TextView) view.findViewById(R.id.additional_body)), additional_info_body);
						((TextView) view.findViewById(R.id.additional_title)).setTypeface(tfMed);
						((TextView) view.findViewById(R.id.additional_body)).setTypeface(tfLight);
					}
					else {
						view.findViewById(R.id.additional_title).setVisibility(View.GONE);
						view.findViewById(R.id.additional_body).setVisibility(View.GONE);
						view.findViewById(R.id.additional_title_line).setVisibility(View.GONE);
					}

					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					LinearLayout group = (LinearLayout) view.findViewById(R.id.participants_list);  
					
					// Each participant gets an inflated row with the name in bold followed by
					// title and company, for example "<b>name</b> title company".
					JSONArray participants = entry.getJSONArray("participants");
					if (participants.length() != 0){
					for (int j = 0; j < participants.length(); j++) {
			            JSONObject p = participants.getJSONObject(j);
						String image_url = p.getString("image_url");
						String p_name = p.getString("name");
						String p_title = p.getString("title");
						String p_company = p.getString("company");
						String p_s_title = "<b>"+ p_name+ "</b> "+ p_title+ " "+ p_company;
						
						View v= vi.inflate(R.layout.participant_row, null);

						((TextView) v.findViewById(R.id.p_title)).setText(Html.fromHtml(p_s_title));
						if (image_url != null){
				            NetworkImageView image = (NetworkImageView) v.findViewById(R.id.p_image);
				            // The image loads through the shared Volley ImageLoader.
				            image.setImageUrl(image_url, MyVolley.getImageLoader());
				        }
						group.addView(v);
					}
					} else {
						// An empty participants array hides the whole section instead of leaving
						// an empty heading.
						view.findViewById(R.id.participants).setVisibility(View.GONE);
					}

		            // Each upload becomes one gallery item carrying its type, the event id, its
		            // thumbnail and file URL.
		            JSONArray uploads = entry.getJSONArray("uploads");
		            mHeaderEntries.clear();
		            for (int i = 0; i < uploads.length(); i++) {
		                JSONObject obj = uploads.getJSONObject(i);
		                String file_url = obj.getString("file_url");
		                String thumbnail_url = obj.getString("thumbnail_url");
		                String type = obj.getString("type");
		                mHeaderEntries.add(mEventGallery.new VideoItem(type, id, "", thumbnail_url, file_url));
	            	}
	            	mEventGallery.setGalleryImages(mHeaderEntries);
		            // Page markers hold one radio button per gallery item; old markers are removed
		            // first. With 3 uploads there are 3 markers; with 0 or 1 the group is hidden.
		            mEventGallery.mRadioGroup = (RadioGroup) view.findViewById(R.id.gallery_marker);
		            mEventGallery.mRadioGroup.removeAllViews();
		            if (mHeaderEntries.size() > 1) {
		            	mEventGallery.mRadioButtons = new RadioButton[mHeaderEntries.size()];
		            	LayoutInflater inflater = LayoutInflater.from(EventDetailsActivity.this);
		            	
		                for (int j = 0; j < mHeaderEntries.size(); j++){
		                	mEventGallery.mRadioButtons[j] =  (RadioButton) inflater.inflate(R.layout.gallery_marker_radiobutton, null);
		        			mEventGallery.mRadioGroup.addView(mEventGallery.mRadioButtons[j]);
		                }
		            	mEventGallery.mRadioGroup.setVisibility(View.VISIBLE);
		            }
		            else {
		            	mEventGallery.mRadioGroup.setVisibility(View.GONE);
		            }
					// Share fields are static, so they describe whichever event loaded last. The
					// description joins time, location, ", ", address, "- " and the description
					// text in that order.
					MyShareHelper.mUrl = Parameters.getShareBaseUrl();
					MyShareHelper.mTitle = title;
					MyShareHelper.mDescription = time + " "+ location+ " " + ", " + mAddress + "- " + description;
					MyShareHelper.mLocation = " at " +location;
					showMap(mAddress);
					// Set last so it only becomes true after every earlier step succeeded.
					mHasData = true;
		        } catch (JSONException e) {
		        	Log.w("Json Exception",""+e.getMessage());
		        }
		    }
		};
	}
	    
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		    	// A failed request only shows a toast; mHasData stays false, so the next resume
		    	// retries.
		    	Toast.makeText(getApplicationContext(), "Network connection problem", Toast.LENGTH_SHORT).show();
		    }
		};
	}

	/**
	 * Puts a ClickableSpan over the same range with the same flags as the URLSpan, then drops the
	 * URLSpan, so taps go to openWebLink instead of the default view intent.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span){
	    int start = strBuilder.getSpanStart(span);
	    int end = strBuilder.getSpanEnd(span);
	    int flags = strBuilder.getSpanFlags(span);
	    ClickableSpan mClick = new ClickableSpan() {
			@Override
			public void onClick(View view) 
            {
				 openWebLink(span.getURL());
			}
	    };
	    strBuilder.setSpan(mClick, start, end, flags);
	    strBuilder.removeSpan(span);
	}

	/**
	 * ClickableSpans receive taps only under LinkMovementMethod, so it is installed unless already
	 * present or the view's links are not clickable.
	 */
	private void makeLinksFocusable(TextView tv) {
	    MovementMethod m = tv.getMovementMethod();
	    if ((m == null) || !(m instanceof LinkMovementMethod)) {
	        if (tv.getLinksClickable()) {
	            tv.setMovementMethod(LinkMovementMethod.getInstance());
	        }
	    }
	}

	/**
	 * Html.fromHtml turns anchor tags into URLSpans and Linkify adds spans for bare web addresses;
	 * every URLSpan found is then rerouted through makeLinkClickable.
	 */
	protected void setTextViewHTML(TextView text, String html){
	    CharSequence sequence =   Html.fromHtml(html);
	    SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
	    Linkify.addLinks(strBuilder, Linkify.WEB_URLS);
	    // Linkify adds spans without changing the text, so the builder's length still equals the
	    // sequence's and this range covers all of it.
	    URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);   
	    for(URLSpan span : urls){
	        makeLinkClickable(strBuilder, span);
	    }
	    text.setText(strBuilder);   
	    makeLinksFocusable(text); 
	}  
	
    /**
     * Inflates a gallery block, hides its title, puts a new horizontal row inside the custom
     * scroll view and appends the block to mGalleryHolder. It returns that row for the gallery to
     * fill.
     */
    private LinearLayout createNewGallary(String galleryTitle, int position) {
    	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	LinearLayout parent = (LinearLayout)inflater.inflate(R.layout.video_gallery, null);
    	((TextView) parent.findViewById(R.id.gallery_title)).setText(galleryTitle);
    	parent.findViewById(R.id.gallery_title).setVisibility(View.GONE);
    	LinearLayout linearLayout = new LinearLayout(this); 
        linearLayout.setOrientation(LinearLayout.HORIZONTAL); 
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((MyHorizontalScrollView)parent.findViewById(R.id.gallery_scrollview)).addView(linearLayout);
        mGalleryHolder.addView(parent);
        return linearLayout;
    }

	/**
	 * Callbacks this screen has no use for are left with empty bodies.
	 */
	@Override
	public void showPolls() {
		
	}

	@Override
	public void showWeather() {
		
	}
	
	@Override
	public void showEventDetails(String event_id) {
		// Do nothing
	}

	@Override
	public void showArticleDetails(String article) {

	}

	/**
	 * Opens the video screen with the URL and title under the keys "videoUrl" and "videoTitle".
	 */
	@Override
	public void showVideo(String videoUrl, String videoTitle) {
		Intent intent = new Intent(this, VideoViewActivity.class);
		Bundle b = new Bundle();
		b.putString("videoUrl", videoUrl);
		b.putString("videoTitle", videoTitle);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Opens the image screen with the URL and title under the keys "imageUrl" and "title".
	 */
	@Override
	public void showImage(String imageUrl, String title) { 
		Intent intent = new Intent(this, ImageViewActivity.class);
		Bundle b = new Bundle();
		b.putString("imageUrl", imageUrl);
		b.putString("title", title);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Every rerouted description link lands here: MainActivity opens with id "10" and the URL in
	 * "extra_info".
	 */
	public void openWebLink(String url){
		int choice = 10;
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("id", Integer.toString(choice));
		intent.putExtra("extra_info", url);
		startActivity(intent);
	}
	
	/**
	 * Maps tabs to MainActivity codes: discover 1, weather 2, events 3, more 4. An unchecked
	 * button or any other view keeps the default 1.
	 */
	public void onBottomRadioButtonClicked(View view) {
    	boolean checked = ((RadioButton) view).isChecked()	;
		int choice = 1;
		int id = view.getId();
    	if(id == R.id.discoverbtn) {
    	    if (checked)
                choice = 1;
    	} else if(id == R.id.morebtn) {
    	    if (checked)
                choice = 4;
    	} else if(id == R.id.weatherbtn) {
    	    if (checked)
                choice = 2;
    	} else if(id == R.id.eventsbtn) {
    	    if (checked)
                choice = 3;
    	}
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("id", Integer.toString(choice));
		startActivity(intent);
	}

	/**
	 * Counterpart of the share button and icon listeners in onCreate, hiding share_layout again.
	 */
	public void closeShareLayout(View v) {
		findViewById(R.id.share_layout).setVisibility(View.GONE);
	}
}

package com.dalvatia.events.customviews;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.dalvatia.events.Parameters;
import com.dalvatia.events.R;
import com.dalvatia.events.net.MyVolley;
import com.dalvatia.events.weather.WeatherEntry;

import java.util.ArrayList;

	/**
	 * Shows weather slots, each a fifth of the screen wide, inside a MyHorizontalScrollView
	 * parent.
	 */
	public class TemperatureGallery {

   		private MyHorizontalScrollView mHorizontalScrollView;
   		private VideoActionInterface mVideoCallback;
   		private int mViewWidth;
		private String mId;
		private String mTitle; 
		private String mDescription = null;
		private LinearLayout mGalleryLayout;  // this holds the thumbnails
		private ArrayList<TempItem> mEntries = new ArrayList<TempItem>();
		private boolean mIsFeatured = false;
		private View mCurrentVisibleView;
		public RadioGroup mRadioGroup;
		public RadioButton []mRadioButtons = new RadioButton[0];
		/**
		 * Half-size in pixels of the hit area around the scroll view's centre.
		 */
		private int  mRectDelta = 2;
		
		 public class TempItem {
				public View mThumbnailView = null;
		        private String mId;
		        public String mTime;
		        private String mTemp;
		        private String mIconUrl;
		 
		        public TempItem(String id, String time, String temp, String iconUrl) {
		            mId = id;
		            mTime = time;
		            mTemp = temp;
		            mIconUrl = iconUrl;
		        }
		        
		        public String getIconUrl() {
		            return mIconUrl;
		        }

		        public void setId(String id) {
		        	mId = id;
		        }
		        
		        public String toString () {
		        	// mTitle here is the enclosing gallery's title, as TempItem has no such field.
		        	return ( " ID:" + mId +   ", Title:" + mTitle  + "mIconUrl=" + mIconUrl + "mtemp=" + mTemp);
		        }

		    }


		public TemperatureGallery(LinearLayout GalleryLayout, String description,
				String id, String objectTitle, String objectImage , boolean featuredEntry) {
			mId = id;
			mTitle = objectTitle;
			mDescription = description;
			mGalleryLayout = GalleryLayout;
			mIsFeatured = featuredEntry;
		}

		public TemperatureGallery(LinearLayout GalleryLayout, String description,
				String id, String objectTitle, String objectImage ) {
			mId = id;
			mTitle = objectTitle;
			mDescription = description;
			mGalleryLayout = GalleryLayout;
		}
		
		public void setupFeaturedGalleryScroll()
		{
			// Without a layout no listeners are attached.
			if (mGalleryLayout != null)  {
			mHorizontalScrollView = (MyHorizontalScrollView)mGalleryLayout.getParent();

			mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						mHorizontalScrollView.startScrollerTask();
					}
					return false;
				}
			});

			mHorizontalScrollView.setOnScrollStoppedListener(new MyHorizontalScrollView.OnScrollStoppedListener() { 
				public void onScrollStopped(MyHorizontalScrollView scrollView, int x, int y) {
				
                    // With a slot width of 216 and x 500: 432 plus remainder 68, which is not over
                    // 108, so the target stays 432. mViewWidth must be non-zero, which
                    // setUpGallery ensures, even for an empty list.
                    int scrollPos = 	((x / mViewWidth) *  mViewWidth);  // left index (view0)
                    int newPos  = 	x  % mViewWidth;
                    if (newPos > (mViewWidth / 2))  // used current view!  if more than in than advance to the next one!
                    	scrollPos += mViewWidth;
                    scrollView.smoothScrollTo(scrollPos, mHorizontalScrollView.getScrollY());
					
                    // set frame for hit testing to be centered on the scrollview!
                    Rect scrollBounds = new Rect();
                    scrollView.getHitRect(scrollBounds);
                	Rect rect = new Rect(scrollBounds.centerX()-mRectDelta, scrollBounds.centerY()-mRectDelta, scrollBounds.centerX()+mRectDelta, scrollBounds.centerY()+mRectDelta);
                	setCurrentMarker(rect);
				}
			});
		}
		}

		/* 
		 * Called when the scroll view of thumbnails stopes scrolling
		 * the specified is the center of the scroll view and determines whcih thumbniail is selected
		 */
	  	public void setCurrentMarker(final Rect rect)
		{
			// delay a bit to wait for scrollview to snap into place before choosing which one is centered!
	   		Handler handler = new Handler();
	   		handler.postDelayed(new Runnable() {
		   		public void run() {
		   			
		   			int index = 0;
		   			// The rect is in the scroll view's parent's coordinates; moved into the gallery's
		   			// own, it is tested against each slot's rect.
		   			rect.offset(mHorizontalScrollView.getScrollX() - mHorizontalScrollView.getLeft() - mGalleryLayout.getLeft(),
		   					-mHorizontalScrollView.getTop() - mGalleryLayout.getTop());
		   			Rect slot = new Rect();
		   			for (int i=0; i < mEntries.size(); ++i)
		   			{
		   				TemperatureGallery.TempItem entry = mEntries.get(i);
		    		
		   				entry.mThumbnailView.getHitRect(slot);
			        	if (Rect.intersects(slot, rect)) {
			        		index = i;
			        	} 
			    		
		   			}	
		   			// The entry before the centred one becomes current, as setUpGallery starts with the
		   			// second entry. A match only at 0, or none at all, keeps the current view.
		   			if (index > 0)
		   			{
		   				index--;
			        	TempItem item = mEntries.get(index);
			        	mCurrentVisibleView = item.mThumbnailView;
		   			}
		   		}
		   		
	   		}, 300);
		   		
	    }
	    
		/**
		 * Undoes animateMyView by dropping the zoom and restoring grey title and degrees text.
		 */
		public void clearMyAnimation( View v )
		{
			v.clearAnimation();
			TextView drawView = ( TextView)v.findViewById(R.id.video_title);			
			drawView.setTextColor(Color.parseColor("#888888"));  

			// text colors!
			drawView = ( TextView)v.findViewById(R.id.degrees);			
			drawView.setTextColor(Color.parseColor("#888888"));  
		}

	    public void animateMyView( View v  )
	    {
	 	   
		   	   	// set to bright colors and zoom
				TextView drawView = ( TextView)v.findViewById(R.id.video_title);			
				drawView.setTextColor(Color.parseColor("#ff00aee3")); 

				drawView = ( TextView)v.findViewById(R.id.degrees);			
				drawView.setTextColor(Color.parseColor("#ff00aee3")); 

				Animation anim1 = AnimationUtils.loadAnimation(mGalleryLayout.getContext(), R.anim.temp_zoom);
	            // Fill-after keeps the zoomed size once the animation ends.
	            anim1.setFillAfter(true);
	            v.startAnimation(anim1);
				
		} // animateMyView
		
		public void setVideoActionInterface(VideoActionInterface videoactiontaker)
		{
			mVideoCallback = videoactiontaker;
		}
		
		public String getTitle() {
			return mTitle;
		}
	
		public void setFeatured( boolean value ) {
			mIsFeatured = value;
		}
	
		public String getDescription() {
			return mDescription;
		}
	
		public String getId() {
			return mId;
		}

		/*
		 * get the array list from the provider and build the gallery
		 */
		public void 	setGalleryImages(ArrayList<WeatherEntry>entries)
		{
			mEntries.clear();
			// Item ids count from 1, while view_index text counts from 0.
			int num = 1;
			for ( WeatherEntry entry : entries )
	        {

				TemperatureGallery.TempItem item = new TemperatureGallery.TempItem(Integer.toString(num), entry.mTimeOrDay, entry.mTemp, entry.mIcon);
	   		 	mEntries.add(item);
	   		 	num++;
	        }
			
			 	
			// The scroll listeners read mViewWidth only later, after setUpGallery has set it.
			setupFeaturedGalleryScroll();
			setUpGallery();
		} // setGalleryImages
		
		/*
		 * Inflates the needed layout and adds button handlers
		 */
		
	    private void setUpGallery()
	    {
	        if ( mGalleryLayout == null ) {
	            Log.w("LIN Events","SetupGallery Error, gallary linear layout not defined");
	            return;
	        }
	
	        LayoutInflater inflater = LayoutInflater.from(mGalleryLayout.getContext());
	        int viewIndex = 0;

	        mGalleryLayout.removeAllViews();
	        FrameLayout v;
	        // Set before the loop, so an empty list has a slot width for the scroll listeners too.
	        DisplayMetrics dm = new DisplayMetrics();
	        ((Activity) mGalleryLayout.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int dp_margin = 0; 
	        // Five slots per screen width, truncated: 1080 gives 216, and 1084 also gives 216.
	        mViewWidth = (dm.widthPixels - dp_margin)/5;     
	        
	        for ( TempItem entry : mEntries )
	        {
	        	++viewIndex;
	        	v = (FrameLayout)inflater.inflate(R.layout.weather_temp_gallery_item, null);
                v.setLayoutParams(new LinearLayout.LayoutParams(mViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT ));	     
	            ((TextView)v.findViewById(R.id.video_title)).setText(entry.mTemp); 
	            
	            // Temperature slots show temp_icon instead of the thumbnail and play icon.
	            v.findViewById(R.id.play_icon).setVisibility(View.INVISIBLE);
	            v.findViewById(R.id.video_thumb).setVisibility(View.INVISIBLE);
	            
	            TextView tv = (TextView)v.findViewById(R.id.view_index);
	            tv.setText(Integer.toString(viewIndex-1));
	
	            // set the time UIView here!
	            tv =  (TextView)v.findViewById(R.id.temp_time);
	            tv.setText(entry.mTime);
	            
	            //set the URL Here!
	            String iconUrl = Parameters.getWeatherIconBaseUrl() + entry.mIconUrl + ".png";
	            NetworkImageView niv = (NetworkImageView)v.findViewById(R.id.temp_icon);
	            niv.setImageUrl(iconUrl, MyVolley.getImageLoader());
	          
	            entry.mThumbnailView = v;
	            
	            mGalleryLayout.addView(v);
	            
	            // the second item (index 1) starts as the current view
	            if (viewIndex == 2)
	            {
		            mCurrentVisibleView = v;
	            }
	        } // for all entries
	    }
	
		/*
		 *  Called when a click happens on the current visible thumbnail
		 */


		public void playVideo(String videoUrl)
		{
			if (mVideoCallback != null) {
				mVideoCallback.onVideoImageClicked(videoUrl);
			}
		}
		

		private Response.ErrorListener createMyReqErrorListener()
		{
			return new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.w("Volley Error", ""+ error.getMessage());
					TemperatureGallery.this.showErrorDialog();
				}
			};
		}

		private void showErrorDialog() {
			// Do Nothing
		}


    /**
     * Same snapping as EventGallery: with width 216 and x 250, newPos is -34, so the view scrolls
     * to 216; with x 330 it is -114, past half, so the view goes on by 102 to 432.
     */
    public  void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        int diff = x - oldx;
        if ( diff < 0 )
           diff = -diff;
        
        // snap to the nearest thumbnail when the scroll has nearly stopped
        if ( diff < 6)
        {
             int newPos = ((-x)  % mViewWidth);
             if ( (-newPos) > (mViewWidth / 2))
            	 newPos = mViewWidth + newPos;
             scrollView.scrollTo(x + newPos, y);
        }
        
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);
        for (int i=0; i < mEntries.size(); ++i)
        {
    		TemperatureGallery.TempItem entry = mEntries.get(i);
        	if (entry.mThumbnailView.getLocalVisibleRect(scrollBounds)) {
        		mCurrentVisibleView = entry.mThumbnailView;
        	} 
        }
    }
    
	/**
	 * Throws NullPointerException when no current view is set. setUpGallery sets one only when
	 * there are at least two entries.
	 */
	public int getCurrentViewIndex()
	{
		TextView tv = (TextView)mCurrentVisibleView.findViewById(R.id.view_index);
		return( Integer.parseInt(tv.getText().toString()));
	}

    /////////////////////
    public interface VideoActionInterface {
        public void onVideoImageClicked(String videoId);     
    }

 
}

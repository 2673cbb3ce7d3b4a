package com.dalvatia.events.customviews;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dalvatia.events.R;
import com.dalvatia.events.events.EventSelectedListener;
import com.dalvatia.events.net.MyVolley;
import com.dalvatia.events.share.MediaShareHelper;

import java.util.ArrayList;

	/**
	 * Shows a row of thumbnail views inside mGalleryLayout, whose parent must be a
	 * MyHorizontalScrollView. Each thumbnail's view_index text holds its 0-based position, and
	 * getCurrentViewIndex reads it back from the current view.
	 */
	public class EventGallery {

   		private MyHorizontalScrollView mHorizontalScrollView;
   		private EventActionInterface mVideoCallback;
   		private EventSelectedListener mCallback;
   		private int mViewWidth;
   		private String mId;
		private String mTitle; 
		private String mDescription = null;
		private LinearLayout mGalleryLayout;  // this holds the thumbnails
		private ArrayList<VideoItem> mEntries = new ArrayList<VideoItem>();
		private boolean mIsFeatured = false;
		private View mCurrentVisibileView;
		public RadioGroup mRadioGroup;
		public RadioButton []mRadioButtons;
		
		/*
		 * Constructor that also sets whether the gallery shows featured items
		 */
		public EventGallery(LinearLayout GalleryLayout, String description,
				String id, String objectTitle, String objectImage,
				boolean featuredEntry) {

			// objectImage is not stored.
			mId = id;
			mTitle = objectTitle;
			mDescription = description;
			mGalleryLayout = GalleryLayout;
			mIsFeatured = featuredEntry;
		}

		public EventGallery(LinearLayout GalleryLayout, String description,
				String id, String objectTitle, String objectImage) {
			mId = id;
			mTitle = objectTitle;
			mDescription = description;
			mGalleryLayout = GalleryLayout;
		}
		
		public void setupFeaturedGalleryScroll()
		{
			// Throws ClassCastException if the layout's parent is not a MyHorizontalScrollView.
			mHorizontalScrollView = (MyHorizontalScrollView)mGalleryLayout.getParent();

			mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					if(event.getAction() == MotionEvent.ACTION_UP)
					{
						
						mHorizontalScrollView.startScrollerTask();
					}
					// Returning false leaves the scroll view's own touch handling in place; this
					// listener only starts stop-polling on finger lift.
					return false;
				}
			});

			mHorizontalScrollView.setOnScrollStoppedListener(new MyHorizontalScrollView.OnScrollStoppedListener() { 
				public void onScrollStopped(MyHorizontalScrollView scrollView, int x, int y) {
				
                    // Rounds x to the nearest multiple of mViewWidth. With width 1080 and x 1700:
                    // 1080 plus remainder 620, which is over 540, so the target is 2160.
                    // mViewWidth is set by setUpGallery in featured mode, the only mode that gets this
                    // listener.
                    int scrollPos = 	((x / mViewWidth) *  mViewWidth);
                    int newPos  = 	x  % mViewWidth;
                    if (newPos > (mViewWidth / 2))
                    	scrollPos += mViewWidth;
                    scrollView.smoothScrollTo(scrollPos, mHorizontalScrollView.getScrollY());
					
                    // set frame for hit testing to be centered on the scrollview!
                    Rect scrollBounds = new Rect();
                    scrollView.getHitRect(scrollBounds);
                	Rect rect = new Rect(scrollBounds.centerX()-10, scrollBounds.centerY()-10, scrollBounds.centerX()+10, scrollBounds.centerY()+10);
                	setCurrentMarker(rect);
				}
			});
		}

		/* 
		 * Called when the scroll view of thumbnails stopes scrolling
		 * the specified is the center of the scroll view and determines whcih thumbniail is selected
		 */
	  	public void setCurrentMarker(final Rect rect)
		{
			// delay a bit to wait for scrollview to snap into place before choosing which one is centered!
	   		Handler handler = new Handler();
	   		// The Handler uses the calling thread's looper. The 300 ms delay runs the check after
	   		// the smooth scroll has settled.
	   		handler.postDelayed(new Runnable() {
		   		public void run() {
		   			
		   			// The rect is in the scroll view's parent's coordinates; moved into the gallery's
		   			// own, it is tested against each thumbnail's rect, and the one at the centre
		   			// becomes the current view.
		   			rect.offset(mHorizontalScrollView.getScrollX() - mHorizontalScrollView.getLeft() - mGalleryLayout.getLeft(),
		   					-mHorizontalScrollView.getTop() - mGalleryLayout.getTop());
		   			Rect thumbnail = new Rect();
		   			for (int i=0; i < mEntries.size(); ++i)
		   			{
			    		EventGallery.VideoItem entry = mEntries.get(i);
			    		// hit test to see if the view is inside the specified rect
			    		entry.mThmbnailView.getHitRect(thumbnail);
			        	if (Rect.intersects(thumbnail, rect)) {
			        		mCurrentVisibileView = entry.mThmbnailView;
			        	} 
		   			}	
		        
		    		// show this radio button item as active here!
					int index = getCurrentViewIndex();
					// The index is ignored when it falls outside the radio buttons.
					// getCurrentViewIndex needs a current view already set.
					if ( mRadioButtons != null && (index < mRadioButtons.length) )
					{ 
						mRadioButtons[index].setChecked(true);
					}
		   		}
	   		}, 300);
	    }
	    
	    public void scaleView(View v) {
	    	// Shrinks the view to half size around its centre.
	    	float endScale = .5f;
    	    Animation anim = new ScaleAnimation(
    	        1f, endScale,  // Start and end values for the X axis scaling
    	        1f, endScale,  // Start and end values for the Y axis scaling
    	        Animation.RELATIVE_TO_SELF, .5f, // Pivot point of X scaling
    	        Animation.RELATIVE_TO_SELF, .5f); // Pivot point of Y scaling
    	    anim.setFillAfter(true); // Needed to keep the result of the animation
    	    v.startAnimation(anim);
    	}
		
		
		public void setEventActionInterface(EventActionInterface videoactiontaker)
		{
			mVideoCallback = videoactiontaker;
		}
		
		public void setEventSelectedListener(EventSelectedListener callback)
		{
			mCallback = callback;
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
		public void 	setGalleryImages(ArrayList<VideoItem>entries)
		{
			// ArrayList.clone is shallow, so the caller's VideoItem objects are shared, and
			// setUpGallery writes each one's view into them.
			mEntries.clear();     // removes any previous entries
			this.mEntries = (ArrayList<VideoItem>) entries.clone();
			// Only a featured gallery snaps: its scroll listeners read mViewWidth, which setUpGallery
			// sets for featured thumbnails only.
			if (mIsFeatured) {
				setupFeaturedGalleryScroll();
			}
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
	
	        // Clearing first keeps repeated calls from stacking duplicate thumbnails.
	        mGalleryLayout.removeAllViews();

	        for ( VideoItem entry : mEntries )
	        {
	        	FrameLayout v;
	        	final String type = entry.mType;
	        	final String url = entry.mFileUrl;
	        	final String title = entry.mTitle; 
	            final String eventId = entry.getId();
	            final String thumbnail = entry.getThumbnailUrl();
	        	
	            // Incremented before use, so view_index text is 0-based: the first entry gets "0".
	            ++viewIndex;
	            if (mIsFeatured == true) {
	                v = (FrameLayout)inflater.inflate(R.layout.video_list_header_item, null);
	                
	                v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                	//Calculate the dimensions of the entire screen
	                
	                DisplayMetrics dm = new DisplayMetrics();
	                ((Activity) mGalleryLayout.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
	                
	                int dp_margin = 0;
	                mViewWidth = dm.widthPixels - dp_margin;   // width of thumbnail puls margins!
	                // Keeps a 16:9 shape from the screen width. 1080 px wide gives 607.5, cut to
	                // 607 by the cast below.
	                double height =  ((9.0  * dm.widthPixels)  / 16.0);
	                v.setLayoutParams(new LinearLayout.LayoutParams(mViewWidth, (int)height ));	              
            	}
	            
	            else {
	                v = (FrameLayout)inflater.inflate(R.layout.video_list_item, null );
	            }
	 
	            Typeface font = Typeface.createFromAsset(mGalleryLayout.getContext().getAssets(), "fonts/FranklinGotTOT-Med.otf");
	            ((TextView)v.findViewById(R.id.video_title)).setTypeface(font); 
	            // getTitle must not return null. An empty title hides the title view.
	            if (entry.getTitle().isEmpty())
	                v.findViewById(R.id.video_title).setVisibility(View.GONE);
	            else
	                ((TextView)v.findViewById(R.id.video_title)).setText(entry.getTitle());
	            
	            NetworkImageView niv = (NetworkImageView)v.findViewById(R.id.video_thumb); 
				Log.i("Events", "Gallery Entry = [" + entry.toString() + " ]");
				
	            // mType must be non-null. The match ignores case.
	            if ( entry.mType.equalsIgnoreCase("video"))
	            	v.findViewById(R.id.play_icon).setVisibility(View.VISIBLE);  
	            else
	               	v.findViewById(R.id.play_icon).setVisibility(View.INVISIBLE);  
	            niv.setImageUrl(entry.getThumbnailUrl(),  MyVolley.getImageLoader());
		        ImageView image = niv;
		        niv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View V) {

						// Clicks do nothing without a listener, and types other than video, image
						// and event are ignored.
						if (mCallback != null) {
							if (type.equalsIgnoreCase("video")) {
								// The share helper's static fields are set before the callback
								// runs. A video shares its thumbnail URL, an image its file URL.
								MediaShareHelper.mUrl = thumbnail;
								MediaShareHelper.mShareImageView = image;
								mCallback.showVideo(url, title);
							}
							else if (type.equalsIgnoreCase("image")) {
								MediaShareHelper.mUrl = url;
								MediaShareHelper.mShareImageView = image;
								mCallback.showImage(url, title);
							}
							if (type.equalsIgnoreCase("event")) { 
								mCallback.showEventDetails(eventId);
							}
						}
					}
		        });
	            TextView tv = (TextView)v.findViewById(R.id.view_index);
	            tv.setText(Integer.toString(viewIndex-1));
	            // Kept for the visibility tests in setCurrentMarker and onScrollChanged.
	            entry.mThmbnailView = v;
	        	            
	            mGalleryLayout.addView(v);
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
		
    /**
     * A step under 6 px counts as nearly stopped. Java's % keeps the sign of -x, so newPos is zero
     * or negative. With width 1080 and x 1200, newPos is -120 and the view scrolls back to 1080;
     * with x 1700 it is -620, past half, so the view goes on by 460 to 2160.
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
        // The last entry whose view is visible becomes current.
        for (int i=0; i < mEntries.size(); ++i)
        {
    		EventGallery.VideoItem entry = mEntries.get(i);
        	if (entry.mThmbnailView.getLocalVisibleRect(scrollBounds)) {
        		mCurrentVisibileView = entry.mThmbnailView;
        	} 
        }
    }
    
	/**
	 * Throws NullPointerException until a current view has been chosen.
	 */
	public int getCurrentViewIndex()
	{
		TextView tv = (TextView)mCurrentVisibileView.findViewById(R.id.view_index);
		return( Integer.parseInt(tv.getText().toString()));
	}

    /////////////////////
    public interface EventActionInterface {
        public void onVideoImageClicked(String videoId);     
    }

    /**
     * Inner, not static: creating one needs an EventGallery instance.
     */
    public class VideoItem {
    	
    	private String mId;
        private String mTitle;
        private String mThumbnailUrl;
        public String mFileUrl;
        private String mDescription = null;
        public String mType = null;
        
        /**
         * Null until setUpGallery runs. The visibility loops dereference it, so they must not run
         * before then.
         */
        public View mThmbnailView = null;
        
        public VideoItem(String type, String id, String title, String thumbnailUrl, String fileUrl) {
        	
            mId = id;
            mTitle = title;
            mThumbnailUrl = thumbnailUrl;
            mFileUrl = fileUrl;
            mType = type;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getDescription() {
            return mDescription;
        }

        public String getId() {
            return mId;
        }

        public String getThumbnailUrl() {
            return mThumbnailUrl;
        }
        
        public void setId(String id) {
        	mId = id;
        	
        }
        public String toString () {
        	return ( " ID:" + mId + ", mType" + mType +   ", Title:" + mTitle + ", mThumbnailUrl"+ mThumbnailUrl + ", mFileUrl" + mFileUrl );
        }

    }
}

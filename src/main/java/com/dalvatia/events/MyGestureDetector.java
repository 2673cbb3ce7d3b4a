package com.dalvatia.events;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns vertical flings into up and down callbacks. The left and right callbacks are never invoked
 * from this class.
 */
public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
    // declare a callback reference:
    MySwipeListener mListener;
    
    // define interface:
    interface MySwipeListener
    {
        void onSwipeUp();
        void onSwipeDown();
        void onSwipeLeft();
        void onSwipeRight();
        
    }
    
    View.OnTouchListener gestureListener;

    // make a constructor
    public MyGestureDetector(MySwipeListener listener)
    {
        mListener = listener;
    }

	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
        // Any exception during the check is swallowed and the fling is ignored.
        try {

            // A fling counts only if it travels more than 250 px vertically and moves faster than
            // 200 px/s vertically: down when the finger ends lower, up when it ends higher.
            if(e2.getY() - e1.getY() > SWIPE_MAX_OFF_PATH &&
               Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
            {
                mListener.onSwipeDown();
            }
            else if(e1.getY() - e2.getY() > SWIPE_MAX_OFF_PATH &&
                    Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) 
            {
                mListener.onSwipeUp();
            }
        } catch (Exception e) {
            // nothing
        }
        // Returning false reports the fling as not consumed.
        return false;
		
	}
}

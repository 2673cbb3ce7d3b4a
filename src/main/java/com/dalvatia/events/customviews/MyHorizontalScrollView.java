/*
 * Reports when horizontal scrolling settles: startScrollerTask records the x offset and posts a
 * check, and each check compares the current x with the recorded one, re-posting itself with the
 * new x until two readings match. On a match, the registered listener gets the final x and y.
 */
package com.dalvatia.events.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Scroll x from the previous check, or from startScrollerTask before the first check.
	 */
	private int initialPosition;

	/**
	 * Delay in milliseconds between checks, so a stop means no movement over 60 ms.
	 */
	private int newCheck = 60;

	public interface OnScrollStoppedListener {
		void onScrollStopped(MyHorizontalScrollView scrollView, int x, int y);
	}

	private OnScrollStoppedListener onScrollStoppedListener;

	// polls the scroll position until it stops changing
	private Runnable scrollerTask = new Runnable() {

		public void run() {

			int newPosition = getScrollX();
			if (initialPosition - newPosition == 0) { // has stopped

				if (onScrollStoppedListener != null) {

					onScrollStoppedListener.onScrollStopped(MyHorizontalScrollView.this, getScrollX(), getScrollY());
				}
			} else {
				initialPosition = getScrollX();
				MyHorizontalScrollView.this.postDelayed(scrollerTask, newCheck);
			}
		}
	};

	public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {
		onScrollStoppedListener = listener;
	}

	/**
	 * Each call restarts the polling, so one fling has one poll and one stop.
	 */
	public void startScrollerTask() {

		initialPosition = getScrollX();
		removeCallbacks(scrollerTask);
		this.postDelayed(scrollerTask, newCheck);
	}
}

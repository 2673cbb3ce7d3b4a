/*
 * ScrollView subclass that forwards its own scroll and visibility callbacks to at most one
 * listener, after the framework has handled them.
 */
package com.dalvatia.events;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll and visibility changes to a ScrollViewListener.
 */
public class MyScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);

		void onVisibilityChanged(View changedView, int visibility);
	}

	/**
	 * Null until set. Setting a new listener replaces the old one, and with no listener the
	 * callbacks do only the framework's work.
	 */
	private ScrollViewListener mListener = null;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mListener != null) {
			mListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// The framework also calls this when an ancestor changes visibility, so changedView may be
		// a parent rather than this view.
		super.onVisibilityChanged(changedView, visibility);
		if (mListener != null) {
			mListener.onVisibilityChanged(changedView, visibility);
		}
	}
}

/*
 * Counts the pages of a list that grows as the user scrolls. Each time the adapter's total rises
 * past the last total seen, the page number goes up by one, and the flag re-arms only once the
 * user is near the end again.
 */
package com.dalvatia.events;

import android.widget.AbsListView;

public class EndlessScrollListener implements AbsListView.OnScrollListener {
	private int visibleThreshold = 5;
	/**
	 * Starts at 0, and the first onScroll with any items moves it to 1, since previousTotal starts
	 * at 0 and loading starts true.
	 */
	private int currentPage = 0;
	private int previousTotal = 0;
	private boolean loading = true;

	public EndlessScrollListener() {
	}

	public EndlessScrollListener(int visibleThreshold) {
		this.visibleThreshold = visibleThreshold;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Page counting waits until the item total grows past the last seen total. For
		// example, with threshold 5, 20 items and 8 visible, loading re-arms once the first
		// visible position reaches 7.
		if (loading) {
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage++;
			}
		}
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			loading = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public int getCurrentPage() {
		return currentPage;
	}
}

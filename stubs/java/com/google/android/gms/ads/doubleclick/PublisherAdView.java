// Stand-in for Google Mobile Ads (not served): a publisher banner that stays empty.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdSize;

import java.util.Arrays;

public class PublisherAdView extends View {
	private String mAdUnitId;
	private AdSize[] mAdSizes;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdSizes(AdSize... adSizes) {
		mAdSizes = adSizes;
	}

	/**
	 * Only logs the unit and sizes; the SDK requests a banner and then shows it.
	 */
	public void loadAd(PublisherAdRequest request) {
		Log.i("Ads stand-in", "no banner for " + mAdUnitId + " " + Arrays.toString(mAdSizes));
	}

	/** There is no ad to show, so the banner takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}

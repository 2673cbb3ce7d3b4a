// Stand-in for Google Mobile Ads (not served): a banner view that stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	/**
	 * Only logs; the SDK requests and shows a banner.
	 */
	public void loadAd(AdRequest request) {
		Log.i("Ads stand-in", "no banner to load");
	}

	/** There is no ad to show, so the banner takes no room. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}

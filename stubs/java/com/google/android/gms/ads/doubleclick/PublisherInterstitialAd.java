// Stand-in for Google Mobile Ads (not served): an interstitial that never has an ad to show. Each
// load answers "no fill" through the listener's onAdFailedToLoad, on the main thread.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class PublisherInterstitialAd {
	private String mAdUnitId;
	private AdListener mListener;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	/**
	 * Never asks for an ad: every load fails with no fill on the next main-looper turn, where the
	 * SDK may load one.
	 */
	public void loadAd(PublisherAdRequest request) {
		Log.i("Ads stand-in", "no interstitial for " + mAdUnitId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}

// Stand-in for Google Mobile Ads (not served): network extras of an ad request.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public class AdMobExtras {
	/**
	 * Drops the bundle, which the SDK sends with the request.
	 */
	public AdMobExtras(Bundle extras) {
	}
}

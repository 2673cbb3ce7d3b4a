// Stand-in for Google Mobile Ads (not served): an ad request, and the "no fill" error code that
// the stand-in ads answer with.
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;
}

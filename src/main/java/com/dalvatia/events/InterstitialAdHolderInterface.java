/*
 * Single callback by which a fragment asks its host activity to show the interstitial ad.
 */
package com.dalvatia.events;

/**
 * Implemented by the activity that owns the interstitial ad; BaseFragment asks it for one on
 * every resume.
 */
public interface InterstitialAdHolderInterface {

	public void requestInterstitialToShow();

}

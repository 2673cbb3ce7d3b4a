/*
 * Plain holder of one forecast slot's values as the feed's text, with no conversion; the parsers
 * fill it and the views read its public fields directly.
 */
package com.dalvatia.events.weather;

/**
 * One forecast slot: an hour (or the current conditions) or a day. The low and high are set only
 * for days.
 */
public class WeatherEntry {

	public String mTimeOrDay;
	public String mIcon;
	public String mTemp;
	public String mWind;
	public String mPrecip;
	public String mTempLow = null;
	public String mTempHigh = null;

	public WeatherEntry(String timeOrDay, String icon, String temp, String wind, String precip) {
		mTimeOrDay = timeOrDay;
		mIcon = icon;
		mTemp = temp;
		mWind = wind;
		mPrecip = precip;
	}
}

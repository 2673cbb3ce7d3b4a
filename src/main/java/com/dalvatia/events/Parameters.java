/*
 * Holds the app-wide configuration: bundle argument keys, mutable static settings, and getters
 * that read string resources. Every getter goes through getResourceString, which resolves a
 * resource id using the application context. The URL getters build their result by concatenating
 * resource strings with static fields. Because PMC_SOURCE and SHARE_DOWNLOAD_URL are public and
 * mutable, assigning them changes every URL built afterwards.
 */
package com.dalvatia.events;

import android.content.res.Resources;
import android.net.Uri;

public class Parameters {

	/**
	 * These keys are shared between fragments: a sender puts values under them and the receiving
	 * fragment reads them back from its arguments.
	 */
	public static final String ARG_TYPE = "type";
	public static final String ARG_CATEGORY_ID = "category_id";
	public static final String ARG_EXTRA_INFO = "extra_info";
	public static final String ARG_ACTION = "action";
	public static final String ARG_ID = "id";
	public static final String ARG_POSITION = "position";
	public static final String ARG_TEMPERATURE = "icon_url";
	public static final String _ARG_FONT_SIZE = "font_size";
	public static final String ARG_ICON_URL = "icon_url";
	
	/**
	 * These public statics can be reassigned anywhere at runtime, and every reader sees the new
	 * value on its next access.
	 */
	public static String mLatitude = "30.3077609";
	public static String mLongitude = "-97.7534014";
	public static String DART_SITE="lin.wlin";
	public static String PMC_SOURCE="kxan"; 
	public static String HIGHLIGHT_COLOR = "FFFFFF";
	public static String SHARE_DOWNLOAD_URL = null;
	public static String TOS_URL = "";
	public static String PRIVACY_URL = "";
	public static String ARTICLES_TITLE = "Articles";
	public static String APP_NAME = "";
	public static boolean SHOW_POLLS = true;
	public static boolean SHOW_ARTICLES = true;
	public static String API_KEY = "YOUR_API_KEY";


	public static final String getDataWxcPasskey() {
		return getResourceString(R.string.data_wxc_passkey);
	
	}
	public static final String getBaseUrl() {
		return getResourceString(R.string.host_server);
	}
	
	public static final String getShareBaseUrl() {
		// A non-null SHARE_DOWNLOAD_URL overrides the share_url resource; leaving it null keeps
		// the resource value.
		return SHARE_DOWNLOAD_URL == null? getResourceString(R.string.share_url): SHARE_DOWNLOAD_URL;
	}

	public static final String getEventId() {
		return getResourceString(R.string.event_id);
	}
	
	public static final String getURLEscapedEventId() {
		// Uri.encode percent-escapes characters that are not allowed in a URL, so the id can be
		// used as a path segment; for example, a space becomes %20.
		return Uri.encode(getEventId());
	}
	
	public static final String getInteractiveRadarUrl() {
		return getBaseUrl() + getResourceString(R.string.interactive_radar_url_suffix);
	}
	
	public static final String getPubAdId(){
		return getResourceString(R.string.admob_id);
	}

	
	public static final String getWeatherIconBaseUrl(){
		return getResourceString(R.string.weather_icon_base_url);
	}
	
	public static final String getWeatherHourlyUrl(){
		// The host and passkey are appended with '&', so the weather_hourly_url resource must
		// already contain a '?' query.
		return getResourceString(R.string.weather_hourly_url) + "&host=" + PMC_SOURCE + "&passkey=" + getDataWxcPasskey();
	}
	
	public static final String getWeatherCurrentUrl(){
		return getResourceString(R.string.weather_current_url) + "&passkey=" + getDataWxcPasskey();
	}
	
	
	public static final String getWeatherDailyUrl(){
		return getResourceString(R.string.weather_daily_url) + "&host=" + PMC_SOURCE + "&passkey=" + getDataWxcPasskey();
	}
	
	public static final String getVideoTagUrl(){
		return getResourceString(R.string.ima_ad_tag);
	}

	public static final int getSplashScreenTime(){
		// Integer.parseInt throws NumberFormatException if the resource is not a plain integer.
		return Integer.parseInt(getResourceString(R.string.splash_screen_time));
	}

	public static final String getResourceString(int resID) {
		// Resources are resolved through the application context, so any static caller can use
		// this without holding a Context.
		final MyApplication app = MyApplication.instance();
		final Resources r = app.getApplicationContext().getResources();
		return r.getString(resID);
		
	}
	
	public static final String getFlurryApiKey() {
		return getResourceString(R.string.flurry_api_key);
	}
	
	public static String getShareString() {
		return getResourceString(R.string.share_description);
	}
	
}

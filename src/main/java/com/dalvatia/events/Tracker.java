/*
 * Sends each tracked event to Adobe Mobile Analytics and to Flurry with the same context data.
 * Every call sets "l.appType" to "Android" plus the event id, lowercased with spaces turned into
 * dashes. For example, an event id of "ATX Fest" gives "android-atx-fest". convertMapForFlurry
 * then copies the map with its values turned into strings, because the Flurry call takes String
 * values. Page views go to trackState, while navigation and video progress go to trackAction.
 */
package com.dalvatia.events;

import com.adobe.mobile.Analytics;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class Tracker {
	private static Object mAppType = "Android";
	    
	    public static void trackWithPageName(String pageName, String contentTitle, String state)
	    {
	        HashMap<String, Object> cdata = new HashMap<String, Object>();
	        
	        // Built fresh on every call, so a change to the event id resource is reflected in the
	        // next event.
	        cdata.put("l.appType", stringWithDashesForSpaces(mAppType + " " + Parameters.getEventId()));
	        
	        cdata.put("l.pageName", stringWithDashesForSpaces(pageName));
	        
	        // A null title is left out of the map rather than stored, so convertMapForFlurry never
	        // calls toString on it.
	        if (contentTitle != null) {
	            cdata.put("l.contentTitle", stringWithDashesForSpaces(contentTitle));

	        }

	        Analytics.trackState(state, cdata);
	        
	        HashMap<String, String> cdata2 = convertMapForFlurry(cdata);

	        // FLURRY:
	        FlurryAgent.logEvent(state, cdata2);

	    }
	    
	    public static void trackNavigationEvent(String eventName)
	    {
	        HashMap<String, Object> cdata = new HashMap<String, Object>();
	        
	        cdata.put("l.appType", stringWithDashesForSpaces(mAppType + " " + Parameters.getEventId()));
	      
	        // The navigation name is stored exactly as given, without dashes or lowercasing, and
	        // is also used as the action and event name.
	        cdata.put("l.navigation", eventName);
	      

	        Analytics.trackAction(eventName, cdata);
	        
	        HashMap<String, String> cdata2 = convertMapForFlurry(cdata);

	        // FLURRY:
	        FlurryAgent.logEvent(eventName, cdata2);

	    }
	    
	    public static void trackVideoProgress(String progress, String caption)
	    {
	        HashMap<String, Object> cdata = new HashMap<String, Object>();
	        
	        cdata.put("l.appType", stringWithDashesForSpaces(mAppType + " " + Parameters.getEventId()));
	      
	        // The progress string is both a context value and the action name sent to both
	        // services.
	        cdata.put("l.videoProgress", progress);
	        
	        cdata.put("l.videoTitle", stringWithDashesForSpaces(caption));
	      
	        Analytics.trackAction(progress, cdata);
	        
	        HashMap<String, String> cdata2 = convertMapForFlurry(cdata);

	        // FLURRY:
	        FlurryAgent.logEvent(progress, cdata2);

	    }
	    
	    protected static String stringWithDashesForSpaces(String input)
		{
			if (input == null) {
	            return null;
	        }
			
	        // Each single space becomes one dash, so "My  Page" turns into "my--page".
	        return input.replace(" ", "-").toLowerCase();
		}
	     
	    private static HashMap<String, String> convertMapForFlurry(HashMap<String, Object> oldMap)
	    {
	        HashMap<String, String> ret = new HashMap<String, String>();
	        
	        for (String key : oldMap.keySet()) {
	            // Every value must be non-null, because toString is called on each value.
	            ret.put(key, oldMap.get(key).toString());
	        }
	        
	        return ret;

	    }
	
}

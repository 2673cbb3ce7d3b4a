/*
 * Reuses the loop of WeatherXmlParser with day as the entry element, so only toEntry changes the
 * mapping.
 */
package com.dalvatia.events.weather;

import java.util.Map;

/**
 * Reads the daily feed: one entry per day element, named by its name child, with its high and low
 * kept apart and shown together as the day's temperature.
 */
public class WeatherDailyXmlParser extends WeatherXmlParser {

	@Override
	protected String entryTag() {
		return "day";
	}

	@Override
	protected WeatherEntry toEntry(Map<String, String> fields) {
		// For a high of 75 and a low of 60, the shown temperature is "75 / 60", while the two
		// fields keep 75 and 60.
		WeatherEntry entry = new WeatherEntry(fields.get("name"), fields.get("icon"),
				fields.get("high") + " / " + fields.get("low"), fields.get("wind"), fields.get("precip"));
		entry.mTempHigh = fields.get("high");
		entry.mTempLow = fields.get("low");
		return entry;
	}
}

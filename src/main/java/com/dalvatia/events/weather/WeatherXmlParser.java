/*
 * Pull-parses a weather feed into entries. Subclasses change only the entry element's name and the
 * mapping of its children to a WeatherEntry.
 */
package com.dalvatia.events.weather;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the hourly and current feeds: one entry per period element, from its time, icon, temp,
 * wind and precip children, in document order.
 */
public class WeatherXmlParser {

	protected String entryTag() {
		return "period";
	}

	protected WeatherEntry toEntry(Map<String, String> fields) {
		return new WeatherEntry(fields.get("time"), fields.get("icon"), fields.get("temp"),
				fields.get("wind"), fields.get("precip"));
	}

	public List<WeatherEntry> parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		List<WeatherEntry> entries = new ArrayList<WeatherEntry>();
		Map<String, String> fields = null;
		String text = "";
		// Each child's text goes into fields under the child's name when the child ends, and an
		// entry is built when its own element ends. For a period with children time 10 and temp
		// 21, the map is time=10, temp=21, and icon, wind and precip come out null.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				// Cleared at every start tag, so an empty child stores an empty string rather than
				// earlier text; whitespace between elements also trims to empty.
				text = "";
				if (parser.getName().equals(entryTag())) {
					fields = new HashMap<String, String>();
				}
			} else if (event == XmlPullParser.TEXT) {
				text = parser.getText().trim();
			} else if (event == XmlPullParser.END_TAG && fields != null) {
				// Only reached inside an entry, since fields is null elsewhere; a repeated child
				// name keeps its last value.
				if (parser.getName().equals(entryTag())) {
					entries.add(toEntry(fields));
					fields = null;
				} else {
					fields.put(parser.getName(), text);
				}
			}
		}
		return entries;
	}
}

/*
 * Binds a list of HeadlinesEntry to the platform's one-line row layout, where ArrayAdapter puts
 * each entry's toString() into the row's single TextView.
 */
package com.dalvatia.events;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List adapter of headline entries, each shown as its text.
 */
public class HeadlinesArrayAdapter extends ArrayAdapter<HeadlinesEntry> {

	public HeadlinesArrayAdapter(Context context, List<HeadlinesEntry> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
	}
}

/*
 * Renders a list of EventMainEntry items as three kinds of row, chosen by the entry's mId: "-1"
 * gives an ad row, "-2" a section header and any other id an event row showing time, title and
 * location. getItemViewType reports the kind and getViewTypeCount declares three kinds, so the
 * list hands getView only recycled views of the same kind. The three typefaces are loaded once in
 * the constructor and applied on every bind.
 */
package com.dalvatia.events.events;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dalvatia.events.DataHelper;
import com.dalvatia.events.Parameters;
import com.dalvatia.events.R;

import java.util.List;

public class EventsArrayAdapter extends ArrayAdapter<EventMainEntry>{
	
	private ImageLoader mImageLoader;
	
	private Typeface mTypeface1, mTypeface2;
	private Typeface mTypefaceDem;
	
	public EventsArrayAdapter(Context context, int textViewResourceId,
			List<EventMainEntry> objects, ImageLoader imageLoader) {
		super(context, textViewResourceId, objects);
		mImageLoader = imageLoader;
		
		// Typefaces
		mTypeface1 = Typeface.createFromAsset(context.getAssets(), "fonts/FranklinGotURWTOT-Lig.otf");
		mTypeface2 = Typeface.createFromAsset(context.getAssets(), "fonts/FranklinGotTOT-Med.otf");
		mTypefaceDem = Typeface.createFromAsset(context.getAssets(), "fonts/FranklinGotTOT-Dem.otf");
		
	}
	
    /**
     * Caches the three TextViews of an event row so findViewById runs once per inflated row;
     * getView reads it back through the R.id.id_holder keyed tag.
     */
    private class ViewHolder {
        TextView title;
        TextView time;
        TextView location;

        public ViewHolder( View v) {
            title = (TextView) v.findViewById(R.id.ev_title);
            time = (TextView) v.findViewById(R.id.ev_time);
            location = (TextView) v.findViewById(R.id.ev_location);
            v.setTag( this);
        }
    }
	
	@Override
	public int getViewTypeCount() {
		// Every value getItemViewType returns (0, 1 or 2) must stay below this count.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		EventMainEntry d = getItem(position);
		// For example, mId "-1" gives 1, "-2" gives 2 and "42" gives 0; a null mId throws here.
		if (d.mId.equalsIgnoreCase("-1")) {
			return 1;
		} else if (d.mId.equalsIgnoreCase("-2")) {
			return 2;
		} else {
			return 0;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (getItemViewType(position) == 1) {
			// A recycled ad row is returned untouched, so its ad is loaded only when the row is
			// first inflated.
			if (v != null) {
				return v;
			}
			
			EventMainEntry i = getItem(position);
			String  title = i.getTitle();
			// With a null title, control falls through to the event-row branch below, because the
			// type is 1, not 2.
			if(title != null) {
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.ad_row, null);

				LinearLayout adHolder = (LinearLayout)v.findViewById(R.id.ad_holder);
				// Positions 0 to 4 request the "first" ad and later ones the "last" ad, so
				// position 3 gets "first" and position 7 gets "last".
				if(position > 4) {
					DataHelper.loadAd(adHolder, "last");
				} else {
					DataHelper.loadAd(adHolder, "first");
				}
				return v;
			}
		}
		
		
		// Section header
		if (getItemViewType(position) == 2) {
			EventMainEntry i = getItem(position);

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.events_sticky_title, null);
				// HIGHLIGHT_COLOR holds hex digits without the leading "#"; the colour is set only
				// at inflation, and recycled headers keep it.
				if(Parameters.HIGHLIGHT_COLOR != null)
					v.setBackgroundColor(Color.parseColor("#"+Parameters.HIGHLIGHT_COLOR));
			}

			TextView tv = (TextView) v.findViewById(R.id.sticky_title);
			tv.setTypeface(mTypefaceDem);
			// Headers show the title in upper case; a null mTitle throws here.
			tv.setText(i.mTitle.toUpperCase());
		} else {

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.event_list_row, null);
			}
        	
            // The first bind of a newly inflated row creates the holder, and later binds reuse it.
            ViewHolder holder = (ViewHolder)v.getTag( R.id.id_holder);
            if( holder == null) {
                holder = new ViewHolder( v);
                v.setTag( R.id.id_holder, holder);
            }
			
			EventMainEntry i = getItem(position);

        	// Typefaces are set on every bind as well as the text.
        	holder.time.setTypeface(mTypeface1);
        	holder.time.setText(i.mTime);
        	
        	holder.title.setTypeface(mTypeface2);
        	holder.title.setText(i.mTitle);
        	
        	holder.location.setTypeface(mTypeface1);
        	holder.location.setText(i.mLocation);
		}
		return v;
	}
}

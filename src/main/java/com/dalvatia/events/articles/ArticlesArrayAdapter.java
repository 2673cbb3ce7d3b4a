/*
 * Binds a list of ArticlesMainEntry items to rows of three kinds, chosen from each entry's id: an
 * ad row, a coloured section-title row, or an article row. An article row shows author, formatted
 * date, title, body and an optional network thumbnail. getItemViewType classifies each position,
 * and getView inflates or reuses the matching layout. This relies on the list handing back only
 * recycled views of the same type. The three typefaces are loaded once in the constructor and
 * shared by all rows, as are the two date formats.
 */
package com.dalvatia.events.articles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalvatia.events.DataHelper;
import com.dalvatia.events.Parameters;
import com.dalvatia.events.R;
import com.dalvatia.events.net.MyVolley;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ArticlesArrayAdapter extends ArrayAdapter<ArticlesMainEntry>
{

    private Typeface mTypeface1;
    private Typeface mTypeface2;
    private Typeface mTypefaceDem;
    private ImageLoader mImageLoader;

    public ArticlesArrayAdapter(Context context, int textViewResourceId, List<ArticlesMainEntry> objects, ImageLoader imageLoader)
    {
        super(context, textViewResourceId, objects);
        this.mImageLoader = imageLoader;
        mTypeface1 = Typeface.createFromAsset(context.getAssets(), "fonts/FranklinGotURWTOT-Lig.otf");
        mTypeface2 = Typeface.createFromAsset(context.getAssets(), "fonts/FranklinGotTOT-Med.otf");
        mTypefaceDem = Typeface.createFromAsset(context.getAssets(), "fonts/FranklinGotTOT-Dem.otf");
    }

    @Override
    public int getViewTypeCount()
    {
        // Must cover every value getItemViewType returns (0, 1 and 2) so the list only passes
        // getView a recycled view of the same kind.
        return 3;
    }

    @Override
    public int getItemViewType(int pos)
    {
        ArticlesMainEntry cur = getItem(pos);
        // Id "-1" gives an ad row (1), "-2" a section-title row (2), and any other id an ordinary
        // article row (0).
        return cur.mId.equalsIgnoreCase("-1") ? 1 : (cur.mId.equalsIgnoreCase("-2")) ? 2 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;

        if (getItemViewType(position) == 1)
        {
            // A recycled ad row is returned untouched, so the ad already loaded into it stays and
            // no new load starts.
            if (convertView != null)
            {
                return v;
            } else
            {
                ArticlesMainEntry p = getItem(position);
                String adUnitId = p.getTitle();
                if (adUnitId != null)
                {
                    LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.ad_row, null);
                    LinearLayout layout1 = (LinearLayout) v.findViewById(R.id.ad_holder);
                    // Ad entries past position 4 load the "last" placement and earlier ones
                    // "first"; an ad at position 3 gets "first", at position 6 "last".
                    if (position > 4)
                    {
                        DataHelper.loadAd(layout1, "last");
                    } else DataHelper.loadAd(layout1, "first");
                    return v;
                }
            }
        }

        if (getItemViewType(position) == 2)
        {

            ArticlesMainEntry p = getItem(position);
            if (v == null)
            {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.events_sticky_title, null);
                // The highlight colour is applied only when a title row is first inflated. It is
                // stored without the leading "#", which parseColor needs.
                if (Parameters.HIGHLIGHT_COLOR != null)
                {
                    v.setBackgroundColor(Color.parseColor("#"+Parameters.HIGHLIGHT_COLOR));
                }
            }
            TextView tv = (TextView) v.findViewById(R.id.sticky_title);
            tv.setTypeface(mTypefaceDem);
            // Set on every bind because a recycled title row still carries another entry's text.
            // It is upper-cased with the default locale.
            tv.setText(p.mTitle.toUpperCase());
            return v;
        } else
        {
            if (convertView == null)
            {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.articles_list_row, null);
            }

            // The holder lives under its own tag key, so a recycled row reuses it and a new holder
            // is built once per inflated view.
            ViewHolder holder = (ViewHolder) v.getTag(R.id.id_holder);
            if (holder == null)
            {
                holder = new ViewHolder(v);
                v.setTag(R.id.id_holder, holder);
            }

            ArticlesMainEntry p = getItem(position);
            holder.author.setTypeface(mTypeface1);
            String dt = "";
            try
            {
                // The stored timestamp is read as yyyy-MM-dd HH:mm:ss and shown as weekday, month
                // name, day and year. If parsing fails, dt stays empty and only the author
                // appears.
                dt = mDf2.format(mDf1.parse(p.mDate));
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
            holder.author.setText(Html.fromHtml(p.mAuthor + "<p>" + dt));
            holder.title.setTypeface(mTypeface2);
            holder.title.setText(p.mTitle);
            holder.body.setTypeface(mTypeface1);
            holder.body.setText(p.mBody);
            // The image is hidden first so a recycled row does not keep the previous article's
            // thumbnail when this entry has no URL.
            holder.image.setVisibility(View.GONE);
            if (p.mUrl != null && !p.mUrl.isEmpty())
            {
                holder.image.setImageUrl(p.mUrl, MyVolley.getImageLoader());
                holder.image.setVisibility(View.VISIBLE);
            }
        }

        return v;
    }

    /**
     * Created with the default locale, so weekday and month names follow the device language.
     */
    DateFormat mDf2 = new SimpleDateFormat("EEEE MMMM d, yyyy");
    DateFormat mDf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private class ViewHolder
    {

        TextView title;
        TextView body;
        TextView author;
        NetworkImageView image;

        public ViewHolder(View v)
        {
            title = (TextView) v.findViewById(R.id.ev_title);
            author = (TextView) v.findViewById(R.id.ev_author);
            body = (TextView) v.findViewById(R.id.ev_body);
            image = (NetworkImageView) v.findViewById(R.id.thumbnail_image);
            v.setTag(this);
        }
    }

}

/*
 * Shows one article fetched from the event API. onStart takes the article id from the fragment
 * arguments, and each onResume requests the article through Volley and fills the two ad slots. On
 * success the listener builds an image gallery from the article's uploads and sets title, author
 * and date. It splits the body into two HTML text views with in-app links, then copies title, body
 * and author into MyShareHelper's static fields for sharing. Page tracking is called from both the
 * success listener and performPostInterstitialActions, each checking the state the other sets
 * (mTitle and mInterstitialComplete), so on a first load it runs once both have happened.
 */
package com.dalvatia.events.articles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.flurry.android.FlurryAgent;
import com.dalvatia.events.BaseFragment;
import com.dalvatia.events.DataHelper;
import com.dalvatia.events.MainActivity;
import com.dalvatia.events.Parameters;
import com.dalvatia.events.R;
import com.dalvatia.events.Tracker;
import com.dalvatia.events.customviews.EventGallery;
import com.dalvatia.events.customviews.MyHorizontalScrollView;
import com.dalvatia.events.events.EventSelectedListener;
import com.dalvatia.events.net.MyJsonObjectRequest;
import com.dalvatia.events.net.MyVolley;
import com.dalvatia.events.share.MyShareHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticlesDetailsFragment extends BaseFragment
{

    private String mHeaderTitle;
    private String mCurrentCategoryId = null;
    private String mCurrentType = null;
    /**
     * Set only by the success listener; performPostInterstitialActions treats a non-null value as
     * the sign that an article has loaded.
     */
    private String mTitle;

    private boolean mHasData = false;
    private boolean mInError = false;

    private ArticlesMainEntry mTopHeadlineEntry;
    /**
     * Rebuilt from the article's uploads on each successful response and handed to the gallery.
     */
    private ArrayList<EventGallery.VideoItem> mHeaderEntries = new ArrayList<EventGallery.VideoItem>();
    EventSelectedListener mCallback;

    private String mAction = null;
    private String mArticleId = null;
    private String mCategoryId = null;
    private LinearLayout mGalleryHolder;

    private View mHeaderView;
    private EventGallery mEventGallery;
    int mAdPosition = -1;
    private View mViewThatPushes = null;

    /**
     * Set when the interstitial finishes and cleared on each resume; the success listener tracks
     * the page only while it is true.
     */
    private boolean mInterstitialComplete = false;

    @Override
    protected String getTopTitleText()
    {
        return "";
    }

    @Override
    protected int getRadioButtonToCheck()
    {
        return R.id.morebtn;
    }

    @Override
    protected int getTopIcon()
    {
        return R.drawable.back_top_icon;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.articles_details, null);

        mGalleryHolder = (LinearLayout) view.findViewById(R.id.gallery_holder);
        // The gallery holder doubles as the header view, where the success listener later looks up
        // the gallery's marker radio group.
        mHeaderView = mGalleryHolder;
        // createNewGallary adds a gallery to mGalleryHolder and returns its inner horizontal row
        // for this EventGallery to fill. Item selections go to the activity, which onAttach has
        // already checked implements EventSelectedListener.
        mEventGallery = new EventGallery(createNewGallary("", 0), "146", "1", "Title again" ,"http://cdn.example/dev/video_thumbnails/1/original/DTV.png", true);
        mEventGallery.setEventSelectedListener((EventSelectedListener) getActivity());

        view.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The share button and the share icon both reveal the activity's share panel.
                getActivity().findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
            }
        });

        view.findViewById(R.id.share_icon).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
            }
        });
        new MyShareHelper(getActivity(), getActivity().findViewById(R.id.share_layout));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Bundle args = getArguments();
        if (args != null)
        {
            // Read in onStart so the id is in place before onResume issues the request.
            mArticleId = args.getString("id");
        }
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // Attaching to an activity that does not implement EventSelectedListener fails with a
            // ClassCastException naming that activity.
            mCallback = (EventSelectedListener) activity;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement EventSelectedListener");
        }
    }

    @Override
    public void onResume()
    {
        // Reset on every resume, so tracking from the success listener waits for this resume's
        // interstitial to finish.
        mInterstitialComplete = false;
        super.onResume();

        // Because mHasData is cleared just above, the article is requested again on every resume
        // unless mInError is set.
        mHasData = false;
        if (!mHasData && !mInError)
        {
            updateArticleView(mArticleId);
        }
        // The layout's two ad slots get the "first" and "last" placements, the same names the list
        // adapter uses.
        DataHelper.loadAd((LinearLayout) getView().findViewById(R.id.ad_holder1), "first");
        DataHelper.loadAd((LinearLayout) getView().findViewById(R.id.ad_holder2), "last");
        FlurryAgent.onPageView();
    }

    @Override
    public void performPostInterstitialActions()
    {
        // mTitle stays null until the success listener has run. So if the interstitial ends before
        // the first article arrives, nothing is tracked here and the listener tracks instead.
        if (mTitle != null)
        {
            if (shouldFireTracking)
            {
                Tracker.trackWithPageName("article:detail", mTitle, "articleDetailPage");
            }
            shouldFireTracking = true;
        }
        mInterstitialComplete = true;
    }

    public void updateArticleView(String actionId)
    {

        RequestQueue queue = MyVolley.getRequestQueue();

        // GET request for one article of the current event, built from the base URL, the escaped
        // event id, actionId and the API key.
        mRequest = new MyJsonObjectRequest(Request.Method.GET, Parameters.getBaseUrl() + "api/v1/event_apps/" + Parameters.getURLEscapedEventId() + "/articles/" + actionId + "?api_key=" + Parameters.API_KEY, null, createMyReqSuccessListener(), createMyReqErrorListener());

        queue.add(mRequest);
        showProgressBar();
        // Stored so the next resume requests the same article again.
        mArticleId = actionId;

    }

    private Response.Listener<JSONObject> createMyReqSuccessListener()
    {
        return new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    // A response can arrive after the fragment has left its activity or lost its
                    // view; it is then dropped.
                    if (getActivity() == null ||  getView() == null)
                    {
                        return;
                    }

                    // Cleared first so a reload on a later resume does not add the same uploads a
                    // second time.
                    mHeaderEntries.clear();

                    JSONObject entry = response.getJSONObject("data");

                    // getString throws JSONException when a key is missing, which ends in the
                    // error dialog below with the exception's message.
                    String title = entry.getString("title");
                    String body = entry.getString("body");
                    String guid = entry.getString("id");
                    String author = entry.getString("author");
                    String startDate = entry.getString("created_at");

                    String day = "";
                    try
                    {
                        // created_at is read as yyyy-MM-dd HH:mm:ss and shown as weekday, month
                        // name, day and year. If it fails to parse, the date line stays empty and
                        // a warning is logged.
                        day = mDf2.format(mDf1.parse(startDate));
                    } catch (ParseException e)
                    {
                        Log.w("Events", e.getMessage());
                    }
                    //Get Images and videos
                    String url = null;
                    if (entry.has("uploads"))
                    {
                        JSONArray uploadsArray = entry.getJSONArray("uploads");

                        // Each upload becomes one gallery item holding its type, the article id,
                        // caption, thumbnail URL and file URL. All four keys must be present in
                        // every upload, or the whole response falls into the error path.
                        for (int a = 0; a < uploadsArray.length(); a++)
                        {

                            url = uploadsArray.getJSONObject(a).getString("thumbnail_url");
                            String fileUrl = uploadsArray.getJSONObject(a).getString("file_url");
                            String type = uploadsArray.getJSONObject(a).getString("type");
                            String phototitle = uploadsArray.getJSONObject(a).getString("caption");
                            // VideoItem is an inner class of EventGallery, so it is created
                            // through the gallery instance.
                            mHeaderEntries.add(mEventGallery.new VideoItem(type, guid, phototitle, url, fileUrl));
                        }
                    }


                    Typeface mTypeface1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FranklinGotURWTOT-Lig.otf");
                    {
                        mEventGallery.setGalleryImages(mHeaderEntries);
                        mEventGallery.mRadioGroup = (RadioGroup) mHeaderView.findViewById(R.id.gallery_marker);
                        // Earlier markers are removed so repeated loads do not stack them.
                        mEventGallery.mRadioGroup.removeAllViews();
                        // Markers are built, one per item with the first checked, only for two or
                        // more items; with zero or one item the group is hidden.
                        if (mHeaderEntries.size() > 1)
                        {

                            // Create the radio buttons for the image gallery
                            mEventGallery.mRadioButtons = new RadioButton[mHeaderEntries.size()];

                            LayoutInflater inflater = LayoutInflater.from(mHeaderView.getContext());

                            for (int i = 0; i < mHeaderEntries.size(); i++)
                            {
                                mEventGallery.mRadioButtons[i] = (RadioButton) inflater.inflate(R.layout.gallery_marker_radiobutton, null);
                                mEventGallery.mRadioGroup.addView(mEventGallery.mRadioButtons[i]);
                            }
                            mEventGallery.mRadioButtons[0].setChecked(true);
                            mEventGallery.mRadioGroup.setVisibility(View.VISIBLE);
                        } else
                        {
                            mEventGallery.mRadioGroup.setVisibility(View.GONE);
                        }
                    }

                    Typeface mTypeface2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FranklinGotTOT-Med.otf");

                    ((TextView)getView().findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
                    ((TextView)getView().findViewById(R.id.tv_author)).setText(Html.fromHtml(author));
                    ((TextView)getView().findViewById(R.id.tv_date)).setText(Html.fromHtml(day));

                    ((TextView)getView().findViewById(R.id.tv_title)).setTypeface(mTypeface2);
                    ((TextView)getView().findViewById(R.id.tv_author)).setTypeface(mTypeface1);
                    ((TextView)getView().findViewById(R.id.tv_date)).setTypeface(mTypeface1);

                    // Splits the body in two and renders both halves as HTML with in-app links.
                    setArticleText(body);

                    // These are static fields, so they hold whichever article loaded most
                    // recently. The author goes into the location field with a " by " prefix.
                    MyShareHelper.mUrl = Parameters.getShareBaseUrl();
                    mTitle = title;
                    MyShareHelper.mTitle = title;
                    MyShareHelper.mDescription = body;
                    MyShareHelper.mLocation = " by "+author;
                    mHasData = true;
                    stopProgressBar();

                    // When the interstitial has already finished, the page view for this title is
                    // tracked here.
                    if ( mInterstitialComplete )
                    {
                        if ( shouldFireTracking )
                        {
                            Tracker.trackWithPageName("article:detail", title, "articleDetailPage");
                        }
                        shouldFireTracking=true;
                    }
                } catch (JSONException e)
                {
                    Log.w("Json Exception", "" + e.getMessage());
                    showErrorDialog("" + e.getMessage());
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener()
    {
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Every Volley failure shows the same generic message, whatever its cause.
                showErrorDialog( "Network connection problem" );
            }

        };
    }


    /**
     *
     * SETUP Styles etc
     */

    private void setUpHeaderView(String guid, String title, String imageUrl, String description)
    {
        // Returns early when detached or without a view. It also returns at the image lookup below
        // if the layout lacks the headline image view, before the heading is shown.
        if (getActivity() == null || getView() == null)
        {
            return;
        }
        if (imageUrl != null)
        {

            NetworkImageView nw = (NetworkImageView) getView().findViewById(R.id.topheadline_image);


            if (nw == null)
                return;
            nw.setVisibility(View.VISIBLE);
            nw.setImageUrl(imageUrl, MyVolley.getImageLoader());
        }
        getActivity().findViewById(R.id.heading_name).setVisibility(View.VISIBLE);
        if (Parameters.HIGHLIGHT_COLOR != null)
        {
            // HIGHLIGHT_COLOR holds hex digits without the "#", which parseColor requires.
            getActivity().findViewById(R.id.heading_name).setBackgroundColor(Color.parseColor("#"+Parameters.HIGHLIGHT_COLOR));
        }
    }

    /**
     * Created with the default locale. mDf1 reads the API timestamp and mDf2 produces the
     * displayed date; SimpleDateFormat instances are not thread-safe.
     */
    DateFormat mDf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    DateFormat mDf3 = new SimpleDateFormat("h:mma");
    DateFormat mDf2 = new SimpleDateFormat("EEEE MMMM d, yyyy");

    private void setArticleText(String body)
    {
        String part1Str=null;
        String part2Str=null;

        // Looks for the first ". " at or after character 200. A match at 230 becomes 232, so the
        // period and space stay in part 1.
        int index = body.indexOf(". ", 200);
        if ( index >= 0)
        {
            index = index+2;
        }
        if ( index <= 0)
        {
            // Reached only when no sentence end was found (index -1), so this search starts at
            // position 0. A "<br" found at position 0 gives index 0 and drops through to the next
            // check.
            index = body.indexOf("<br",index+1);
        }
        if ( index <= 0)
        {
            // With no usable split point the whole body goes to part 1 and part 2 is empty; a
            // 150-character body without "<br" splits at 150.
            index = body.length();
        }

        part1Str = body.substring(0,index);
        part2Str = body.substring(index);
        ((TextView) getView().findViewById(R.id.body_part1)).setText(part1Str);
        ((TextView) getView().findViewById(R.id.body_part2)).setText(part2Str);

        setTextViewHTML((TextView) getView().findViewById(R.id.body_part1),part1Str);
        setTextViewHTML((TextView) getView().findViewById(R.id.body_part2),part2Str);
    }

    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        // The replacement span copies the URLSpan's exact range and flags, and the URLSpan is
        // removed. A tap then opens the address through MainActivity.showWeb instead of the
        // default link handler.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan()
        {
            // The hosting activity must be a MainActivity; the cast happens only when a link is
            // tapped.
            public void onClick(View view)
            {
                ((MainActivity) getActivity()).showWeb(span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    private void makeLinksFocusable(TextView tv)
    {
        MovementMethod m = tv.getMovementMethod();
        // Without LinkMovementMethod the clickable spans ignore taps; it is installed only when
        // the view allows clickable links.
        if ((m == null) || !(m instanceof LinkMovementMethod))
        {
            if (tv.getLinksClickable())
            {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    protected void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Gives plain web addresses URLSpans too, so the loop below turns them into in-app links.
        Linkify.addLinks(strBuilder, Linkify.WEB_URLS);
        // The builder has the same length as the parsed sequence, so this range covers every span.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls)
        {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        makeLinksFocusable(text);

    }
    
    /**
     * Inflates a gallery layout with its title set but hidden, and puts a new horizontal row
     * inside its scroll view. The gallery is added to mGalleryHolder, and the row is returned for
     * the caller to fill. It needs an attached activity.
     */
    private LinearLayout createNewGallary(String title, int i)
	{
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.video_gallery,null);
		((TextView) parent.findViewById(R.id.gallery_title)).setText(title);
		parent.findViewById(R.id.gallery_title).setVisibility(View.GONE);
		LinearLayout linearLayout = new LinearLayout(getActivity());

		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		MyHorizontalScrollView scroller = ((MyHorizontalScrollView)parent.findViewById(R.id.gallery_scrollview));
		
		scroller.addView(linearLayout);

		mGalleryHolder.addView(parent);
		return linearLayout;
	}


}

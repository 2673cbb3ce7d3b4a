/*
 * Shows the event's current poll, fetched from the server on each resume, either as a column of
 * answer buttons or as a doughnut chart of vote shares with a colour legend grid. loadData queues
 * the GET, and its success listener reads data.options, takes the poll id from the first option
 * and compares it with mHasVoted and mPollId, which onCreateView loads from shared preferences. A
 * stored vote for the same poll leads to the results, or to the buttons with a wait message while
 * show_results_at lies ahead; otherwise the buttons are shown. A button click runs answerPolls,
 * which queues the vote, saves both fields to preferences when the vote succeeds, and reloads.
 * showResults and MyGridAdapter both index COLORS by option position, so chart and grid colours
 * agree.
 */
package com.dalvatia.events.polls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flurry.android.FlurryAgent;
import com.dalvatia.events.BaseFragment;
import com.dalvatia.events.DataHelper;
import com.dalvatia.events.DiscoverEntry;
import com.dalvatia.events.MyApplication;
import com.dalvatia.events.Parameters;
import com.dalvatia.events.R;
import com.dalvatia.events.Tracker;
import com.dalvatia.events.events.EventSelectedListener;
import com.dalvatia.events.net.MyJsonObjectRequest;
import com.dalvatia.events.net.MyVolley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollsViewFragment extends BaseFragment {

	/**
	 * Name of the preferences file that holds the keys "mHasVoted" and "mPollId".
	 */
	public static final String PREFS_NAME = "EventsPollsFile";	
	EventSelectedListener mCallback;
    
	// data objects
	private GraphicalView mChartView;
	/**
	 * Set true once a poll response has been handled while the fragment is attached.
	 */
	private boolean mHasData = false;
	private boolean mInError = false;
	private ArrayList<DiscoverEntry> mEntries = new ArrayList<DiscoverEntry>();
	/**
	 * Last "data" object received; showResults falls back to it when given null.
	 */
	JSONObject mDataObject;
	
	// ad management
	int mAdPosition = -1;
	
	
	private CategorySeries mSeries = new CategorySeries("");
	private MultipleCategorySeries mMultipleSeries = new MultipleCategorySeries("");
	private DefaultRenderer mRenderer = new DefaultRenderer();
	/**
	 * Five chart colours; option i uses COLORS[i % 5], so with seven options the sixth and seventh
	 * reuse the first two colours.
	 */
	private static int[] COLORS = new int[] { Color.parseColor("#3489B5"), Color.parseColor("#F66137"), Color.parseColor("#6BB448"), Color.parseColor("#FCBE49"),
	      Color.parseColor("#68AAEF") };
	
	/**
	 * Option id the user voted for, or -1 when no vote is recorded; it is compared against each
	 * option id to mark the chosen button.
	 */
	int mHasVoted = -1;
	/**
	 * Poll the stored vote belongs to; compared with the poll_id of the first option in each
	 * response.
	 */
	int mPollId = 0;
	boolean mShowResults = true;
	String mQuestion = null;
	
	/**
	 * Pattern for show_results_at; no time zone is set, so parsing uses the device's default zone.
	 */
	SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	protected String getTopTitleText() {
		return "Polls";
	}
	protected int getRadioButtonToCheck() { return R.id.morebtn; }
	protected int getTopIcon() { return R.drawable.polls_top_icon; }

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.polls_view, null);	
		
		// The same file and keys are written after a successful vote.
		SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Read before any response arrives, so the first loadData response can compare against
		// them; the defaults -1 and 0 mean no vote is stored.
		mHasVoted = settings.getInt("mHasVoted", -1);
		mPollId= settings.getInt("mPollId", 0);
		
		
		Typeface tfMed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FranklinGotTOT-Med.otf");
		
		TextView titleTextView = (TextView) view.findViewById(R.id.tv_question);
		titleTextView.setTypeface(tfMed);
		
		return view;
	}
	
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onAttach(Activity  activity) {
		super.onAttach(activity);	
		
	}
	
	
		 
	private void showResultsView() {
	    mRenderer.setClickEnabled(true);
	    mRenderer.setZoomButtonsVisible(true);
	    mRenderer.setStartAngle(180);
	    mRenderer.setDisplayValues(true);
	    mRenderer.setLabelsTextSize(mRenderer.getLabelsTextSize() * 3);
	    
	    addDoughnut();
	    
	    LinearLayout layout = (LinearLayout) this.getView().findViewById(R.id.chart);
	    
	    mChartView = ChartFactory.getDoughnutChartView(this.getView().getContext(), new MultipleCategorySeries(""), mRenderer);
	    
	    if (mChartView == null)
	    {
	    		Log.w("Lin Events", "Chart is null");
	    }
	    
	    layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    
	}
	
    private void addItem(String name, int value) {
      mSeries.add("Series " + name, value);
      SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
      renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
      mRenderer.addSeriesRenderer(renderer);
    }

    private void addDoughnut() {
      String[] categories = new String[] { "Series 1 Series 2 Series 3 Series 4 " };

      mMultipleSeries.add(categories, new double[] { 10, 15, 20, 25 });

      SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
      renderer.setColor(COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
      mRenderer.addSeriesRenderer(renderer);
    }    
	
	
	
	private void showDoughnutChart() {
	    List<double[]> values = new ArrayList<double[]>();
	    values.add(new double[] { 12, 14, 11, 10, 19 });
	    List<String[]> titles = new ArrayList<String[]>();
	    titles.add(new String[] { "Project1", "Project2", "Project3", "Project4", "Project5" });

	    DefaultRenderer renderer = buildCategoryRenderer(new int[] { Color.BLUE, Color.GREEN, Color.MAGENTA, Color.YELLOW, Color.CYAN });
	    renderer.setApplyBackgroundColor(true);
	    renderer.setBackgroundColor(Color.rgb(222, 222, 200));
	    renderer.setLabelsColor(Color.GRAY);

	    mChartView = ChartFactory.getDoughnutChartView(this.getView().getContext(), buildMultipleCategoryDataset("Project budget", titles, values), renderer);
	    LinearLayout layout = (LinearLayout) this.getView().findViewById(R.id.chart);
	    layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	  }

	  /**
	   * Adds one series renderer per colour in the given order, so colour k is used for slice k of
	   * the chart.
	   */
	  protected DefaultRenderer buildCategoryRenderer(int[] colors) {
	    DefaultRenderer renderer = new DefaultRenderer();
	    renderer.setLabelsTextSize(15);
	    renderer.setLegendTextSize(15);
	    renderer.setMargins(new int[] { 20, 30, 15, 0 });
	    for (int color : colors) {
	      SimpleSeriesRenderer r = new SimpleSeriesRenderer();
	      r.setColor(color);
	      renderer.addSeriesRenderer(r);
	    }
	    return renderer;
	  }

	  /**
	   * Builds a multiple category dataset using the provided values.
	   * 
	   * @param title the dataset title
	   * @param titles the series titles
	   * @param values the values
	   * @return the category dataset
	   */
	  protected MultipleCategorySeries buildMultipleCategoryDataset(String title, List<String[]> titles, List<double[]> values) {
	    // Pairs titles.get(k) with the k-th values array as one category with an empty name;
	    // titles needs at least as many entries as values, or get throws. showResults passes one
	    // of each, giving a single ring.
	    MultipleCategorySeries series = new MultipleCategorySeries(title);
	    int k = 0;
	    for (double[] value : values) {
	      series.add("", titles.get(k), value);
	      k++;
	    }
	    return series;
	  }

	
	@Override 
	public void onResume()
	{
		super.onResume();
		
		DataHelper.loadAd((LinearLayout) this.getView().findViewById(R.id.ad_holder1), "first");
		
		// Runs on every resume, so returning to the screen fetches the poll again and reapplies
		// the stored vote state.
		loadData();
		
        FlurryAgent.onPageView();		
	}
 	
	@Override 
	public void performPostInterstitialActions() {
        // A false shouldFireTracking skips the page tracking only once, because the flag is reset
        // to true right after.
        if (BaseFragment.shouldFireTracking) Tracker.trackWithPageName("poll:landing", null, "pollPage");
        BaseFragment.shouldFireTracking = true;
        
    }
	
	
	public void loadData()
	{
		RequestQueue queue = MyVolley.getRequestQueue();		
			
		// GET for the event's polls with the escaped event id and the API key in the query; the
		// listeners below decide which view is shown.
		mRequest = new MyJsonObjectRequest(Request.Method.GET, 
				Parameters.getBaseUrl() + "api/v1/event_apps/" + Parameters.getURLEscapedEventId() + "/polls" + "?api_key=" + Parameters.API_KEY, 
				null, createMyReqSuccessListener(), createMyReqErrorListener());	
		queue.add(mRequest);		
		
		// The progress bar is stopped by the success listener once a response has been handled.
		showProgressBar();
	}	
	

	private Response.Listener<JSONObject> createMyReqSuccessListener() {
	    return new Response.Listener<JSONObject>() {
	        @Override
	        public void onResponse(JSONObject response) {
	            try {	            	
	            	// A response arriving after the fragment has left its activity is ignored,
	            	// because the view updates below need the activity and the view.
	            	if(getActivity() != null)
	                {
	            				
	            				mEntries.clear();
	            		
		            		    // data holds question, options and show_results_at; it is also
		            		    // kept in mDataObject for showResults.
		            		    JSONObject data = response.getJSONObject("data");	     
		            		    String message = null;
		            		    
		            		    mDataObject = data;
		            		    	        
		                    	// The poll id is read from the first option only; an empty options
		                    	// array makes getJSONObject(0) throw, which ends in the error
		                    	// dialog below.
		                    	JSONArray entries = data.getJSONArray("options");
		                		JSONObject entry = entries.getJSONObject(0);
		                		int poll_id = entry.getInt("poll_id");	                        	                		
		                		
	                		
		                //Check if we already voted on this poll	                		
                		if(mHasVoted != -1 && mPollId == poll_id)
                		{
                			// A stored vote matches this poll, so the outcome depends on
                			// show_results_at: the wait message or the results.
                			String show_results_at = data.getString("show_results_at");
                			if (show_results_at != null)
                			{
                				try {                    				                					
                    				Date show_result = mDateFormat.parse(show_results_at);
                    				Date current_date = new Date(System.currentTimeMillis()); 
                    				
                    				// Before the results time the question buttons stay, with a
                    				// thank-you note; at or after it the chart replaces them. The
                    				// time in the note comes from Date.toString, not from
                    				// mDateFormat.
                    				if(current_date.compareTo(show_result) < 0)
                    				{
                    					message = "Thank you for your vote. <br/> The Results will be available at " + show_result;   
                    					showQuestions(data, message);
                    				}
                    				else
                    				{
                    					showResults(data);                    					
                    				}                				                    					
                    			} catch (ParseException e) {
                    				// An unparsable results time shows the results at once.
                    				e.printStackTrace();
                    				showResults(data);                    				
                    			}                				                					
                			}
                		}
                		else
                		{
                			// mPollId changes only while no vote on this poll is stored; a vote
                			// stored for an earlier poll does not count. It is saved together
                			// with mHasVoted once a vote succeeds.
                			mHasVoted = -1;
                			mPollId = poll_id;
                    		showQuestions(data, message);                    				
                		}
	                		
	                		// mHasData and the progress bar are only updated on this success path.
	                		mHasData = true;
	                		stopProgressBar();

	                }	
	            	
	            } catch (JSONException e) {
	            	// Missing or mistyped JSON fields in any branch end here, and the exception
	            	// message is shown in the dialog.
	            	Log.w("Json Exception", "" + e.getMessage());
	            	showErrorDialog("" + e.getMessage());        	
	            }
	        }
	    };
	}

	private Response.ErrorListener createMyReqErrorListener() {
	    return new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
	        	// Used for both the poll fetch and the vote request, so either failure shows this
	        	// same message.
	        	showErrorDialog("Network connection problem");
	        }
	    };
	}
	
	

	private void showQuestions(JSONObject data, String message) throws JSONException {
		
		// A response can arrive after the view is destroyed; then nothing is drawn.
		if(getView() != null)
		{
			// The message is rendered as HTML so that its <br/> breaks the line.
			if(message != null)
			{
				((TextView)getView().findViewById(R.id.tv_message)).setText(Html.fromHtml(message));
				getView().findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
			}
			
			getView().findViewById(R.id.polls_question).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.results).setVisibility(View.GONE);
			
			mQuestion = data.getString("question"); 		
			((TextView)getView().findViewById(R.id.tv_question)).setText(mQuestion);

			LinearLayout group = (LinearLayout) getView().findViewById(R.id.answers_holder);
			// Removes the buttons of the previous load so that each reload lists every option
			// once.
			group.removeAllViews();
			
			// Options come from the same array whose first entry gave the poll id; each one needs
			// a string title and an integer id.
			JSONArray entries = data.getJSONArray("options");
			for(int i = 0; i < entries.length(); i++) {
				
				JSONObject entry = entries.getJSONObject(i);
				
				String title = entry.getString("title"); 	
				
				// setup the custom button
				LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    final View finalrowView = vi.inflate(R.layout.polls_ques_button, null);
			    Button button = (Button)finalrowView;
				button.setText(title);
								
				
				int val = entry.getInt("id");
				
				// The button of the stored choice is drawn pressed.
				if(val == mHasVoted)
				{
					button.setPressed(true);
				}
					
				// Each listener captures its own option id, so a click votes for that option.
				final int id = val;
				View.OnClickListener listener = new View.OnClickListener() {
					
					public void onClick(View v) {
						answerPolls(id);						
					}
				};
				
				button.setOnClickListener(listener);	
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// These margins are in pixels, not density-independent units.
				params.setMargins(20, 20, 20, 20);
				
				// add Button to LinearLayout
				group.addView(button, params);
				
			}
		}
	}
	
	
	private void answerPolls(int id)
	{
		// With a vote already in memory, a click only reloads, and the response handler decides
		// again what to show.
		if(mHasVoted != -1)
		{
			//already voted come back to Questions page						
			loadData();
		}
		else
		{
			// Set before the request is sent, so the reload below already runs with the vote in
			// memory and, since mPollId holds the current poll, takes the voted branch.
			mHasVoted = id;
			
			// The vote is sent as a GET, with the option id in the query.
			String requestStr = Parameters.getBaseUrl() + "api/v1/event_apps/" + Parameters.getURLEscapedEventId() + "/polls/vote" +  "?option_id=" + Integer.toString(id) + "&api_key=" + Parameters.API_KEY;
			
			RequestQueue queue = MyVolley.getRequestQueue();
				
			MyJsonObjectRequest request = new MyJsonObjectRequest(Request.Method.GET,
								requestStr, 
								null, 
								new Response.Listener<JSONObject>() { 
									@Override
									public void onResponse(JSONObject response) {
									// The application's preferences, so the vote is kept even
									// when the user has left the screen meanwhile.
									SharedPreferences settings = MyApplication.instance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = settings.edit();
									// mPollId was set by the load that showed these buttons, so
									// the saved pair names this poll and the chosen option.
									editor.putInt("mHasVoted", mHasVoted);		
									editor.putInt("mPollId", mPollId);	
									
									// Commit the edits!
									editor.commit();
									
									}
								}, createMyReqErrorListener());	
			queue.add(request);
			
			loadData();
		}
	}
	
	private void showResults(JSONObject data)
	{
		// A null argument falls back to the last stored response data.
		if(data == null)
			data = mDataObject;
		
		if(data != null)
		{
			// The panels are switched before any parsing, so a JSON failure below still leaves the
			// results panel visible.
			getView().findViewById(R.id.polls_question).setVisibility(View.GONE);
			getView().findViewById(R.id.results).setVisibility(View.VISIBLE);
			
			
			GridView gridview = (GridView)getView().findViewById(R.id.gridview);
			
			try {
				
				String question = data.getString("question"); 					
				((TextView)getView().findViewById(R.id.tv_question)).setText(question);
				
				ArrayList<String> stringArrayList = new ArrayList<String>();
				ArrayList<String> stringValuesList = new ArrayList<String>();
				JSONArray entries = data.getJSONArray("options");
				double[] valuesArray = new double[entries.length()];
				
				// The first pass sums the votes so that the second pass can turn each count into a
				// share.
				double total_votes = 0;
				for(int i = 0; i < entries.length(); i++) {
					
					JSONObject entry = entries.getJSONObject(i);
					total_votes += entry.getInt("votes");
				}
				
				for(int i = 0; i < entries.length(); i++) {
					
					JSONObject entry = entries.getJSONObject(i);
					String title = entry.getString("title"); 			
					int votes = entry.getInt("votes"); 				
					
					stringArrayList.add(title);
					valuesArray[i] = votes;
					
					// The percentage is truncated: votes 1 and 2 out of 3 give 33.33 and 66.67,
					// shown as 33% and 66%. With no votes at all each share is 0.0/0.0 = NaN,
					// which the int cast turns into 0%.
					double stats = (double)votes * 100 / total_votes;
					stringValuesList.add(Integer.toString((int)stats) + "%" );
					
				}
				
				List<double[]> values = new ArrayList<double[]>();
			    List<String[]> titles = new ArrayList<String[]>();
			    // The chart's category labels are the percentage strings, while the option titles
			    // go to the legend grid.
			    titles.add(stringValuesList.toArray(new String[stringValuesList.size()]));
			    values.add(valuesArray);

			    // One series colour per option, cycling through COLORS as the legend below does.
			    int[] colors = new int[entries.length()];
			    for (int i = 0; i < colors.length; i++) {
			    	colors[i] = COLORS[i % COLORS.length];
			    }
			    DefaultRenderer renderer = buildCategoryRenderer(colors);
			    renderer.setApplyBackgroundColor(true);
			    renderer.setBackgroundColor(Color.rgb(240, 240, 240));
			    renderer.setLabelsColor(Color.BLACK);
			    renderer.setFitLegend(true);
			    
			    renderer.setZoomEnabled(false);
	            renderer.setPanEnabled(false);
			    renderer.setClickEnabled(false);
			    renderer.setDisplayValues (true);
			    
			    final float  fontSize = 14;
			    // Converts 14 sp to pixels; with a scaledDensity of 2.0 the legend text is 28 px.
			    final float scale = getActivity().getResources().getDisplayMetrics().scaledDensity;
			    renderer.setLegendTextSize(fontSize * scale);
			    
			    Typeface tfMed = Typeface.createFromAsset(getActivity().getAssets(), "fonts/FranklinGotTOT-Med.otf");
			    renderer.setTextTypeface(tfMed);
			    
			    mChartView = ChartFactory.getDoughnutChartView(this.getView().getContext(), buildMultipleCategoryDataset("Project budget", titles, values), renderer);
			    LinearLayout layout = (LinearLayout) this.getView().findViewById(R.id.chart);
			    // The chart of an earlier load is replaced, not kept beside the new one.
			    layout.removeAllViews();
			    layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			    
				// Grid position i gets the title of option i, which matches colour COLORS[i % 5]
				// in the chart.
				MyGridAdapter gridadapter = new MyGridAdapter(getActivity(), stringArrayList.toArray(new String[stringArrayList.size()]));		
				gridview.setAdapter(gridadapter);	

				
			} catch (JSONException e) {		
				// A JSON failure keeps whatever was already updated, such as the question text,
				// and is only printed as a stack trace.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Legend grid with one row per option title and a swatch in the matching chart colour.
	 */
	private class MyGridAdapter extends BaseAdapter {
	    private Context context;
	    private String[] mTitles;
	    
	    public MyGridAdapter(Context c, String[] titles)
	    {
	    	context = c;
	    	mTitles = titles;
	    }
	    
	    @Override
	    public int getCount() {
	        return mTitles.length;
	    }

	    @Override
	    public Object getItem(int position) {
	        return mTitles[position];
	    }

	    @Override
	    public long getItemId(int position) {
	        // Every item reports the id 0.
	        return 0;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    final View finalrowView = vi.inflate(R.layout.image_text_row, null);
		     
		    // Swatch i uses the same colour as series renderer i of the results chart, so the grid
		    // colour matches the chart colour.
		    finalrowView.findViewById(R.id.colorview).setBackgroundColor(COLORS[position % COLORS.length]);
		    
		    TextView tv = (TextView)finalrowView.findViewById(R.id.text);
		    tv.setText(mTitles[position]);
		    
		    return finalrowView;
	    } 
	}
	
}

/*
 * Shows a URL in an embedded WebView with JavaScript, zoom and a wide viewport enabled. The URL
 * comes from the fragment arguments and is read in onResume, which loads it into the view, or
 * hands a "mailto:" address to a mail app chooser. MyWebViewClient shows the progress bar while a
 * page loads. It keeps link clicks inside the same view, except mail links, which start a send
 * intent. The current URL is written to the saved state under the same key the arguments use.
 */
package com.dalvatia.events;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class WebFragment extends BaseFragment implements View.OnClickListener {
	private String mCurrentUrl;
	
	/**
	 * Always true for this fragment.
	 */
	public Boolean isHeaderPaddingRequired() {
		return true;
	}
	
	@Override
	protected String getTopTitleText() {
		return "";
	}

	@Override
	protected int getRadioButtonToCheck() {
		return R.id.morebtn;
	}

	@Override
	protected int getTopIcon() {
		return R.drawable.event_top_icon;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Passing false attaches nothing yet and lets the fragment manager add the view to the
		// container.
		final View view = inflater.inflate(R.layout.external_web, container,
				false);
		
		WebView myWebView = (WebView) view.findViewById(R.id.web_view_ext);
		myWebView.setWebViewClient(new MyWebViewClient());

		WebSettings webSettings = myWebView.getSettings();

		// JavaScript is enabled for every page loaded here, including pages reached through link
		// clicks.
		webSettings.setJavaScriptEnabled(true);

		// Together, overview mode and a wide viewport make the page start zoomed out to fit the
		// screen width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.getSettings().setSupportZoom(true);


		return view;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	 @Override
     public void onAttach(Activity activity) {
		 super.onAttach(activity);
		 

    }

	@Override
	public void onResume() {
		super.onResume();



		// The URL is read in onResume, so the page loads again each time the fragment resumes;
		// a mail link opens the mail chooser on the first resume only, so coming back from it does
		// not open it again. ARG_EXTRA_INFO takes precedence over ARG_CATEGORY_ID.
		final Bundle args = getArguments();
		if (args != null) {
			// Holds the URL from the previous resume; it is null only before the first one.
			String shownUrl = mCurrentUrl;
			mCurrentUrl = args.getString(Parameters.ARG_EXTRA_INFO);
			// callers in this app pass the url under the category id key
			if (mCurrentUrl == null) {
				mCurrentUrl = args.getString(Parameters.ARG_CATEGORY_ID);
			}
			if (mCurrentUrl.startsWith("mailto:") && shownUrl == null) {
				Uri uri = Uri.parse(mCurrentUrl);
				Intent i = new Intent(Intent.ACTION_SENDTO);
				i.setData(uri);
				try {
					startActivity(Intent.createChooser(i, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
					// createChooser is used so that the case of no mail client installed is
					// reported here instead of crashing.
					showErrorDialog("There are no email clients installed.");
				}
			} else if (!mCurrentUrl.startsWith("mailto:")) {
				WebView myWebView = (WebView) getView().findViewById(
						R.id.web_view_ext);
				myWebView.loadUrl(mCurrentUrl);
			}
		
		}else if(mCurrentUrl == null){
			// With no arguments and nothing loaded yet, a fixed default page is shown.
			WebView myWebView = (WebView) getView().findViewById(
					R.id.web_view_ext);
				myWebView.loadUrl("http://www.google.com");
				}
		
		// A new ad is requested on every resume, in the same way the page is reloaded.
		DataHelper.loadAd((LinearLayout) getView().findViewById(R.id.ad_holder2), "first");
	}

	@Override
	public void performPostInterstitialActions() {

	}

	
	/**
	 * Connects WebView page events to the fragment's progress bar and controls where clicked links
	 * go.
	 */
	private class MyWebViewClient extends WebViewClient {
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start shows the progress bar, and onPageFinished hides it again.
			showProgressBar();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			stopProgressBar();
		}
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("mailto:")) {
				Uri uri = Uri.parse(url);
				Intent i = new Intent(Intent.ACTION_SENDTO);
				i.setData(uri);
				if(isAdded()){
					getActivity().startActivity(i);
				}
				view.reload();
			} else {
				view.loadUrl(url);
			}
			return true;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The URL is saved under ARG_CATEGORY_ID, the same key the arguments use, so anything
		// reading this state finds it where a new WebFragment would.
		outState.putString(Parameters.ARG_CATEGORY_ID, mCurrentUrl);

	}
}

/*
 * Sends share text to a service chosen by the user. The constructor attaches click listeners to
 * five buttons inside the given share layout. Each button passes a service name to onShareClicked
 * and then hides the layout. onShareClicked appends a fixed promotional sentence to the static
 * mShareString. Email and SMS go to system intents; any other service opens a WebFragment showing
 * a forwarding URL built from the service name and the text.
 */
package com.dalvatia.events;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

public class ShareHelper {
	/**
	 * Static, so the value assigned before a click is used by every ShareHelper instance.
	 */
	public static String mShareString;
	FragmentActivity mActivity;
	
	public ShareHelper(FragmentActivity act, View shareLayoutView) {
		mActivity = act;
		// Listeners are attached during construction, so the share layout can be used as soon as
		// the helper exists.
		setShareListener(shareLayoutView);
		
	}

	public void onShareClicked(final String serviceString) {
		// The fixed sentence is appended directly after mShareString with no separator.
		String shareString = mShareString +  "Shared from my ATX EVNT app.  Download the app for more music, entertainment and events information - in Austin from Austinites.";
		
		final Bundle args = new Bundle();
		args.putString(Parameters.ARG_TYPE, "external");
		// The URL embeds the service name in the path and the share text as the query, and it is
		// used only by the final branch.
		final String url = "http://api.addthis.com/oexchange/0.8/forward/"
				+ serviceString + "/offer?" + shareString;
		
    	// The comparison ignores case, so "MailTo" is also handled by the email branch.
    	if (serviceString.equalsIgnoreCase("mailto")){
    		Intent i = new Intent(Intent.ACTION_SEND);
    		i.setType("text/html");
    		i.putExtra(Intent.EXTRA_SUBJECT, "Checkout this article");
    		i.putExtra(Intent.EXTRA_TEXT, shareString);
    		mActivity.startActivity(Intent.createChooser(i, "Send Email"));
    	}else if (serviceString.equalsIgnoreCase("sms")){
    		// The bare "sms:" URI has no recipient, so the user picks one in the messaging app,
    		// and the text is prefilled through the "sms_body" extra.
    		Uri parseUri = Uri.parse("sms:");
            Intent nativeSMSIntent = new Intent(Intent.ACTION_VIEW, parseUri);
            nativeSMSIntent.putExtra("sms_body", shareString);
            mActivity.startActivity(nativeSMSIntent);
    	}else{
    		// WebFragment reads its URL from ARG_CATEGORY_ID when ARG_EXTRA_INFO is absent, so the
    		// forwarding URL is placed under that key.
    		args.putString(Parameters.ARG_CATEGORY_ID, url);

            final BaseFragment newFragment;
            newFragment = new WebFragment();
            newFragment.setArguments(args);
            // Without an activity there is no fragment manager, so the web page is skipped.
            if (mActivity != null) {
            	FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            	transaction.replace(R.id.fragment_container, newFragment);
            	transaction.addToBackStack(null);

            	// Commit the transaction
            	transaction.commit();
            }
    		
    	}
		
		
	}



	
	public void setShareListener(final View shareLayoutView)
	{
		// The layout is captured in a final local so that each anonymous listener can hide it
		// after its share.
		final View view = shareLayoutView;
		shareLayoutView.findViewById(R.id.twitterbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						onShareClicked("twitter");
						// The share panel is hidden after every choice, whichever branch handled
						// the share.
						view.setVisibility(View.GONE);
					}
				});
		shareLayoutView.findViewById(R.id.facebookbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						onShareClicked("facebook");
						view.setVisibility(View.GONE);

					}
				});
		shareLayoutView.findViewById(R.id.pinterestbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						onShareClicked("pinterest");
						view.setVisibility(View.GONE);

					}
				});
		shareLayoutView.findViewById(R.id.emailbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						onShareClicked("mailto");
						view.setVisibility(View.GONE);

					}
				});
		shareLayoutView.findViewById(R.id.smsbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						onShareClicked("sms");
						view.setVisibility(View.GONE);

					}
				});
	}
	
}

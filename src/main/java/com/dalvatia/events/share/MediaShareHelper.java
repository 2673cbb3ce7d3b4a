package com.dalvatia.events.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.dalvatia.events.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MediaShareHelper {
	
	Activity mActivity;
	/**
	 * Static, so every instance reads the same view; only the "twitter" path takes its image from
	 * it.
	 */
	public static ImageView mShareImageView;
	/**
	 * Static text used as the email body, the SMS body, the tweet text and the title parameter of
	 * the web URL.
	 */
	public static String mShareString = "---";
	/**
	 * Link placed in the url parameter; only the web forward path reads it.
	 */
	public static String mUrl = "";
	public View	mShareLayoutView;
	/**
	 * Only stores the Activity used to start intents and the panel; the buttons are not wired
	 * here, so setShareListener must be called with the panel.
	 */
	public MediaShareHelper(Activity act, View shareView) {
		mActivity = act;
		mShareLayoutView = shareView;
	}
	/**
	 * Compares service ignoring case: "mailto" and "sms" open local composers, "twitter" tries an
	 * installed app first, and any other value, or "twitter" with no matching app, opens the web
	 * URL in a viewer.
	 */
	public void onShareClicked(String service) {
		String url;
		String description = "Shared from my ATX EVNT app.  Download the app for more music, entertainment and events information - in Austin from Austinites.";
		// Each value is URL-encoded, so reserved characters in it stay part of the value.
		url = "url=" + Uri.encode(mUrl);
		url += "&title=" + Uri.encode(mShareString);
		url += "&description=" + Uri.encode(description);

		// For service "facebook" this gives
		// .../forward/facebook/offer?url=...&title=...&description=...; service is inserted
		// without encoding, so it must be a plain path segment.
		url = "http://api.addthis.com/oexchange/0.8/forward/" + service + "/offer?" + url;
		
		if ( service.equalsIgnoreCase("mailto")) {
			// The email body carries only mShareString, not mUrl or the description.
			String urlToshare = mShareString;
        	Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                     intent.setType("text/html");
                     intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Checkout this article");
                     intent.putExtra(android.content.Intent.EXTRA_TEXT, urlToshare);

                     mActivity.startActivity(Intent.createChooser(intent, "Send Email"));
      	} else if ( service.equalsIgnoreCase("sms") ) {
        	String urlToshare = mShareString;
            // A bare "sms:" URI names no recipient, so the messaging app asks for one; the text
            // goes in the "sms_body" extra.
            Uri uri = Uri.parse("sms:");        
    	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	    intent.putExtra("sms_body", urlToshare);  
    	    
    	    mActivity.startActivity(intent);        	
    	    
    	} else {
    		
    		if ( service.equalsIgnoreCase("twitter") ) {
            	Bitmap bitmap = getBitmap(mShareImageView);
            	// A BitmapDrawable can hold no bitmap; then the ic_launcher resource is decoded so
            	// the tweet still carries an image.
            	if ( bitmap == null ) {
            		bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher); 
            	}
            	
            	Intent twitterIntent = createTwitterShareIntent(mShareString, bitmap );
                
                // Null means no listed app is installed; control then falls through to the web URL
                // below instead of returning.
                if (twitterIntent != null) {
                    mActivity.startActivity(Intent.createChooser(twitterIntent, "Share..."));
                    return;
                }
    		} 
    		
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse(url));
	        mActivity.startActivity(intent);
    	}
	}

	/**
	 * Each handler shares first and then hides the whole panel with GONE, so the panel must be
	 * shown again before the next share.
	 */
	public void setShareListener( View shareLayoutView ) {
		final View view = shareLayoutView;
		
		shareLayoutView.findViewById(R.id.twitterbtn).setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  
	        	  onShareClicked("twitter");
	        	  view.setVisibility(View.GONE);
	          }   
		});
		
		shareLayoutView.findViewById(R.id.facebookbtn).setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  
	        	  onShareClicked("facebook");
	        	  view.setVisibility(View.GONE);
	          }   
		});
		
		shareLayoutView.findViewById(R.id.pinterestbtn).setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  
	        	  onShareClicked("pinterest");
	        	  view.setVisibility(View.GONE);
	          }   
		});
		
		shareLayoutView.findViewById(R.id.emailbtn).setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  
	        	  onShareClicked("mailto");
	        	  view.setVisibility(View.GONE);
	          }   
		});
		
		shareLayoutView.findViewById(R.id.smsbtn).setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  
	        	  onShareClicked("sms");
	        	  view.setVisibility(View.GONE);
	          }   
		});
	}
	
	/**
	 * Precondition: image is non-null and holds a BitmapDrawable, since the drawable is cast
	 * without a check.
	 */
	public Bitmap getBitmap( ImageView image ) {
		Bitmap bmp = ((BitmapDrawable)image.getDrawable()).getBitmap();
	    
	    return bmp;		
	}
	/**
	 * The longer side becomes maxSize and the other follows the aspect. For example, 400x200 with
	 * maxSize 100 gives ratio 2.0 and a 100x50 result.
	 */
	public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
	    int width = image.getWidth();
	    int height = image.getHeight();

	    float bitmapRatio = (float)width / (float) height;
	    // A square image has ratio 1 and takes the else branch, so 80x80 with maxSize 100 becomes
	    // 100x100; the casts truncate, so 400x300 gives ratio 1.333 and height 75.
	    if (bitmapRatio > 1) {
	        width = maxSize;
	        height = (int) (width / bitmapRatio);
	    } else {
	        height = maxSize;
	        width = (int) (height * bitmapRatio);
	    }

	    return Bitmap.createScaledBitmap(image, width, height, true);
	}
	
	/**
	 * Builds a multi-attachment send whose text is the HTML in text parsed into styled text; with
	 * an image, the bitmap is saved to a file first and its URI is the single stream entry.
	 */
	private Intent createEmailIntent(String subject, String text, Bitmap image) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.setType("message/rfc822");
        if (image != null) {
        	ArrayList<Uri> imageUris = new ArrayList<Uri>();
        	imageUris.add(getImageUri(mActivity, image));
        	intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        }
        return intent;
	}
	/**
	 * Returns null when no listed app is installed, and the caller must handle that; otherwise
	 * adds the text and, with an image, saves it so EXTRA_STREAM carries a file URI.
	 */
	public Intent createTwitterShareIntent(String content, Bitmap image) {
        String[] twitterApps = {
                "com.twitter.android",
                "com.twidroid",
                "com.handmark.tweetcaster",
                "com.thedeck.android" };
        Intent appSpecificIntent = createAppSpecificIntent(twitterApps );
        
        if ( appSpecificIntent != null ) {
        	appSpecificIntent.putExtra(Intent.EXTRA_TEXT, content);	
        	if ( image != null ) {
        		appSpecificIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(mActivity, image));
        	}
        }
        return appSpecificIntent;
	}
	/**
	 * Asks the package manager which activities accept an image/jpg send, then walks the prefixes
	 * in array order and, for each, every resolved activity. The first prefix with a match wins,
	 * so earlier entries take priority whatever the system's list order, and any package whose
	 * name merely starts with a prefix also qualifies.
	 */
	private Intent createAppSpecificIntent(String[] possibleApps) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND); // share
                                                                        // intent
        intent.setType("image/jpg");
        List<ResolveInfo> resInfos = mActivity.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resInfos.isEmpty()) {
            for (int i=0;i<possibleApps.length;i++) {
            for (ResolveInfo info : resInfos) {
                ActivityInfo activity = info.activityInfo;
                String name = activity.packageName;
                if ( name != null && name.startsWith(possibleApps[i])) {
                    intent.setPackage(name);
                    return intent;
                }
            }
            }
        }
        return null;
    }
	/**
	 * inContext is not read; the URI points at the path saveImage returns, whether or not the
	 * write succeeded.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {		
	    String path = saveImage(inImage);   
	    return Uri.parse("file://"+path);
	}
	/**
	 * Saves a JPEG at quality 50 under "trends" on external storage. The name is "mark" plus one
	 * random digit from 0 to 9, so at most ten files exist and a later save can replace an earlier
	 * one. A failed write is printed and the file closed, and the path is returned either way.
	 */
	private String saveImage(Bitmap finalBitmap) {
		 
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/trends");
        // The result of mkdirs is not checked; if the directory cannot be made, opening the stream
        // below throws and the catch handles it.
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10;
        n = generator.nextInt(n);
        String fname = "mark"+ n +".jpg";
        File file = new File (myDir, fname);
        // Deleting first means a new image replaces whichever earlier one drew the same digit.
        if (file.exists ()) file.delete (); 
        FileOutputStream out = null;
        try {
	           out = new FileOutputStream(file);
	           finalBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
	           out.flush();
	           out.close();
	    	} catch (Exception e) {
	           e.printStackTrace();
	           // A failed write still releases the file.
	           try { if (out != null) out.close(); } catch (IOException closing) { }
	    	}
        return file.getAbsolutePath();
    }
	
	/**
	 * Hands the message and an image URI to FacebookActivity as the string extras "extra_info" and
	 * "imageUri"; a null image is replaced with the ic_launcher resource, so "imageUri" is always
	 * set.
	 */
	private void loginAndPostToFB(String message, Bitmap image) {
		Intent intent = new Intent(mActivity, FacebookActivity.class);
		intent.putExtra("extra_info", message);	

		Uri imageUri;
		if ( image == null ) {
        	image = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher); 
		}
		// A null Context is passed because getImageUri does not read it.
		imageUri = getImageUri(null, image);
		intent.putExtra("imageUri", imageUri.toString());
		
		mActivity.startActivity(intent);
	}
}

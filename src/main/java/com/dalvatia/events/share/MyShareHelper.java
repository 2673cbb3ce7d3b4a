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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dalvatia.events.Parameters;
import com.dalvatia.events.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyShareHelper {
	
	Activity mActivity;
	/**
	 * Static, so every instance shares it; onShareClicked reads its image before dispatching.
	 */
	public static ImageView mShareImageView;
	public static String mUrl;
	
	/**
	 * Static and shared by every instance; each target joins these fields differently, and a null
	 * field appears as the text "null".
	 */
	public static String mTitle,mLocation,mDescription;
	public View	mShareLayoutView;
	/**
	 * Wires the buttons immediately, so shareView must contain all five button ids.
	 */
	public MyShareHelper(Activity act, View shareView) {
		mActivity = act;
		mShareLayoutView = shareView;
		setShareListener(mShareLayoutView);
	}
	/**
	 * The bitmap is loaded before dispatch for every service, but only the "twitter" and
	 * "facebook" paths use it.
	 */
	public void onShareClicked(String service) {
		String url;
		// Each value is URL-encoded, so reserved characters in it stay part of the value. A null
		// static field is sent as the text "null".
		url = "url=" + Uri.encode(mUrl);
		String desc;
		
		url += "&title=" + Uri.encode(mTitle);
		// mDescription and the share string are joined with one space before encoding.
		url += "&description=" + Uri.encode(mDescription + " " + Parameters.getShareString());

		url = "http://api.addthis.com/oexchange/0.8/forward/" + service + "/offer?" + url;
		
		  	// getBitmap returns null when mShareImageView is unset; the ic_launcher resource is
		  	// then decoded instead.
		  	Bitmap bitmap = getBitmap(mShareImageView);
        	if ( bitmap == null ) {
        		bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher); 
        	}
        	  
		if ( service.equalsIgnoreCase("mailto")) {
			// With title "Jazz Night" and description "Live band" the body is "Jazz Night, Live
			// band - " followed by the share string.
			desc = mTitle + ", " + mDescription + " - " + Parameters.getShareString();
        	Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                     intent.setType("text/html");
                     intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Checkout this article");
                     intent.putExtra(android.content.Intent.EXTRA_TEXT, desc);

                     mActivity.startActivity(Intent.createChooser(intent, "Send Email"));
      	} else if ( service.equalsIgnoreCase("sms") ) {
        	// Same text as the email, but two spaces stand where the email has " - ".
        	desc = mTitle + ", " + mDescription + "  " + Parameters.getShareString();
        	Uri uri = Uri.parse("sms:");        
    	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	    intent.putExtra("sms_body", desc);  
    	    
    	    mActivity.startActivity(intent);
    	} else {
    		
    		if ( service.equalsIgnoreCase("twitter") ) {
    			// The tweet carries title, location and link but not the description; title "Jazz
    			// Night", location "Main Hall" and link u give "Jazz Night Main Hall u".
    			desc = mTitle + " " + mLocation + " " + mUrl;
            	
            	Intent twitterIntent = createTwitterShareIntent( desc , bitmap );
                
                // Null means no listed app is installed; control falls through to the web URL.
                if (twitterIntent != null) {
                    mActivity.startActivity(Intent.createChooser(twitterIntent, "Share..."));
                    return;
                }
    		} else if ( service.equalsIgnoreCase("facebook") ) {
            	desc = mTitle + ", " + mDescription + "  " + Parameters.getShareString();
            	// Returns so the web forward URL is never opened for "facebook".
            	loginAndPostToFB( desc,  bitmap );
                
            	return;
    		}
    		
	    	// Logs the full URL, including the encoded title and description.
	    	Log.i("Events", "share url="+url);
	
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse(url));
	        mActivity.startActivity(intent);
    	}
	}

	/**
	 * Each handler shares and then hides the panel with GONE. The constructor already calls this;
	 * calling it again replaces each button's listener rather than adding a second one.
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
	 * The null guard lets onShareClicked fall back to a resource image; a drawable that is not a
	 * BitmapDrawable still fails the cast.
	 */
	public Bitmap getBitmap( ImageView image ) {
		if ( image == null ) {
			return null;
		}
		Bitmap bmp = ((BitmapDrawable)image.getDrawable()).getBitmap();
	    
	    return bmp;		
	}
	/**
	 * The longer side becomes maxSize. For example, 300x600 with maxSize 100 gives ratio 0.5 and a
	 * 50x100 result.
	 */
	public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
	    int width = image.getWidth();
	    int height = image.getHeight();

	    float bitmapRatio = (float)width / (float) height;
	    // A square image has ratio 1 and takes the else branch, so 80x80 with maxSize 100 becomes
	    // 100x100.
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
	 * Builds a multi-attachment send whose text is parsed from HTML; with an image, the saved
	 * file's URI is the single stream entry.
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
	 * Returns null when no listed app is installed; otherwise adds the text and, with an image, a
	 * file URI in EXTRA_STREAM.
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
	 * Walks the prefixes in array order against every activity accepting an image/jpg send; the
	 * first prefix with any match wins, and a package that merely starts with a prefix qualifies.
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
	 * inContext is not read; the returned URI points at the saved path even when the write failed.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {		
	    String path = saveImage(inImage);   
	    return Uri.parse("file://"+path);
	}
	/**
	 * Writes a quality-50 JPEG named "mark" plus a random digit from 0 to 9 under "trends" on
	 * external storage, deleting any file of that name first, so at most ten images exist. Write
	 * errors are printed and the path is returned anyway.
	 */
	private String saveImage(Bitmap finalBitmap) {
		 
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/trends");
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10;
        n = generator.nextInt(n);
        String fname = "mark"+ n +".jpg";
        File file = new File (myDir, fname);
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
	 * Passes the message and an image URI to FacebookActivity as string extras; a null image
	 * becomes the ic_launcher resource, so "imageUri" is always set.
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

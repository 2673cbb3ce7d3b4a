/*
 * Holds one process-wide Volley RequestQueue and ImageLoader in static fields. init must run
 * before either getter, which otherwise throws IllegalStateException. The ImageLoader uses a
 * two-level bitmap cache stored in an "ImageCache" folder under the app's files directory. If
 * building that cache throws IOException, only a warning is logged and getImageLoader keeps
 * throwing. Calling init again replaces both objects.
 */
package com.dalvatia.events.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;

public class MyVolley {
	
	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;
	
	public static final int MY_SOCKET_TIMEOUT_MS = 7000;
	public static final int DEFAULT_MAX_RETRIES = 2;
	
	private static final int MAX_IMAGE_CACHE_ENTIRES = 100;
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes.
     */
    private static final int MAX_L2_CACHE_SIZE = 1024 * 1024 * 100; // 100MB

	private File cacheDir;

	private MyVolley(){}
	
	public static void init(Context context) {
		// The queue is created first and outside the try, so it exists even when the image cache
		// fails.
		mRequestQueue = Volley.newRequestQueue(context);
		
		try {
            File cacheDir = new File(context.getFilesDir(), "ImageCache");
            // The return value of mkdir is not checked.
            if(!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            
            mImageLoader = new ImageLoader(mRequestQueue,
                    new BitmapTwoLevelCache<>(cacheDir, 1, MAX_IMAGE_CACHE_ENTIRES, MAX_L2_CACHE_SIZE,
                            new BitmapConverter()));
        } catch (IOException e) {
            // Concatenation turns a null exception message into the text "null" instead of passing
            // null to Log.w.
            Log.w("Volley Image Cache", "" + e.getMessage());
        }
		
	}
	
	protected void cleanUpCache() {
		for (File child : cacheDir.listFiles()) {
            child.delete();
        }
    }
	
	public static RequestQueue getRequestQueue() { 
		// Both getters fail fast rather than returning null.
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}
	
	public static ImageLoader getImageLoader() {
		if (mImageLoader != null) {
			return mImageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}

}

/*
 * JsonObjectRequest that replaces Volley's default retry policy with one built from MyVolley's
 * timeout and retry count. DefaultRetryPolicy grows the timeout on each retry by the current
 * timeout times the backoff multiplier.
 */
package com.dalvatia.events.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A JSON request with the app's socket timeout and retry count from MyVolley.
 */
public class MyJsonObjectRequest extends JsonObjectRequest {

	public MyJsonObjectRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		setRetryPolicy(new DefaultRetryPolicy(MyVolley.MY_SOCKET_TIMEOUT_MS,
				MyVolley.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}
}

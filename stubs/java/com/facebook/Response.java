// Stand-in for the Facebook SDK's Graph response (not the real SDK): carries only the error.
package com.facebook;

public class Response {

	private final String mError;

	Response(String error) {
		mError = error;
	}

	/**
	 * Gives a String here, where the SDK gives a FacebookRequestError.
	 */
	public String getError() {
		return mError;
	}
}

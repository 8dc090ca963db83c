package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph request error (not available here): the error message of
 * a failed Graph request.
 */
public class FacebookRequestError {
	private final String mMessage;

	public FacebookRequestError(String message) {
		mMessage = message;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: " + mMessage + "}";
	}
}

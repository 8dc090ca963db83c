package com.facebook;

/**
 * Stand-in for the Facebook SDK's exception (not available here).
 */
public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}

package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's error (not available here): carries a message.
 */
public class TJError {
	public final String message;

	public TJError(String message) {
		this.message = message;
	}
}

package com.fyber.requesters;

/**
 * Stand-in for the Fyber SDK's request error (not available here): the one error the stand-in
 * gives, a request before Fyber was started.
 */
public enum RequestError {
	SDK_NOT_STARTED("Fyber has not been started");

	private final String mDescription;

	RequestError(String description) {
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}
}

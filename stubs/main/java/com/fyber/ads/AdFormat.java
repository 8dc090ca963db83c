package com.fyber.ads;

/**
 * Stand-in for the Fyber SDK's ad format (not available here): only the offer wall is served.
 */
public enum AdFormat {
	OFFER_WALL
}

package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's ad size (not available here).
 */
public enum AppLovinAdSize {
	INTERSTITIAL
}

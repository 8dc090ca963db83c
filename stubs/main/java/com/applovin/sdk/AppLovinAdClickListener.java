package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's click listener (not available here); a blank ad is never
 * clicked.
 */
public interface AppLovinAdClickListener {
	void adClicked(AppLovinAd ad);
}

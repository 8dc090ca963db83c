package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's ad (not available here): a blank ad.
 */
public class AppLovinAd {
	AppLovinAd() {
	}
}

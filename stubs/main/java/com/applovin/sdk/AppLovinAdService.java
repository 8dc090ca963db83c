package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's ad service (not available here): answers a load with a blank ad,
 * or with a "no fill" code as AppLovinSdk's runner setter says.
 */
public class AppLovinAdService {
	private static final int NO_FILL = 1;

	AppLovinAdService() {
	}

	public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
		if (AppLovinSdk.isAdAvailable()) {
			listener.adReceived(new AppLovinAd());
		} else {
			listener.failedToReceiveAd(NO_FILL);
		}
	}
}

package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for the AppLovin SDK's interstitial factory (not available here): its dialog shows an
 * ad as played to the end (displayed, playback began, ended fully watched, hidden).
 */
public class AppLovinInterstitialAd {
	private AppLovinInterstitialAd() {
	}

	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
		return new AppLovinInterstitialAdDialog() {
			private AppLovinAdDisplayListener mDisplayListener;
			private AppLovinAdVideoPlaybackListener mPlaybackListener;

			@Override
			public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
				mDisplayListener = listener;
			}

			@Override
			public void setAdClickListener(AppLovinAdClickListener listener) {
				// A blank ad is never clicked.
			}

			@Override
			public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
				mPlaybackListener = listener;
			}

			@Override
			public void showAndRender(AppLovinAd ad) {
				if (mDisplayListener != null) {
					mDisplayListener.adDisplayed(ad);
				}
				if (mPlaybackListener != null) {
					mPlaybackListener.videoPlaybackBegan(ad);
					mPlaybackListener.videoPlaybackEnded(ad, 100.0, true);
				}
				if (mDisplayListener != null) {
					mDisplayListener.adHidden(ad);
				}
			}
		};
	}
}

package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Stand-in for the Google Mobile Ads SDK's entry (not available here): banners and rewarded
 * videos load a blank ad, or none as its runner says; a shown rewarded video plays to the end.
 * Nothing goes to a network.
 */
public class MobileAds {
	/** The error code a load without an ad reports (the SDK's "no fill"). */
	static final int ERROR_CODE_NO_FILL = 1;

	private static boolean s_adAvailable = true;
	private static RewardedVideoAd s_rewardedVideoAd = null;

	/** Runner: whether loads find a blank ad (default true) or none. */
	public static void setAdAvailable(boolean available) {
		s_adAvailable = available;
	}

	static boolean isAdAvailable() {
		return s_adAvailable;
	}

	/** Nothing to set up here; the app id is not checked. */
	public static void initialize(Context context, String applicationId) {
	}

	/** One rewarded video ad for the app, as in the SDK. */
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		if (s_rewardedVideoAd == null) {
			s_rewardedVideoAd = new BlankRewardedVideoAd();
		}
		return s_rewardedVideoAd;
	}

	private static class BlankRewardedVideoAd implements RewardedVideoAd {
		private RewardedVideoAdListener mListener;
		private boolean mLoaded = false;

		@Override
		public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
			mListener = listener;
		}

		@Override
		public void loadAd(String adUnitId, AdRequest request) {
			mLoaded = s_adAvailable;
			if (mListener != null) {
				if (mLoaded) {
					mListener.onRewardedVideoAdLoaded();
				} else {
					mListener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		}

		@Override
		public boolean isLoaded() {
			return mLoaded;
		}

		/** Plays the loaded ad once: opened, started, rewarded, closed. */
		@Override
		public void show() {
			if (!mLoaded) {
				return;
			}
			mLoaded = false;
			if (mListener != null) {
				mListener.onRewardedVideoAdOpened();
				mListener.onRewardedVideoStarted();
				mListener.onRewarded(new RewardItem() {
				});
				mListener.onRewardedVideoAdClosed();
			}
		}

		@Override
		public void resume(Context context) {
		}

		@Override
		public void pause(Context context) {
		}

		@Override
		public void destroy(Context context) {
			mLoaded = false;
		}
	}
}

package com.unity3d.ads;

import android.app.Activity;

/**
 * Stand-in for the Unity Ads SDK (not available here): initialize readies the one placement its
 * runner names with a blank ad (default "video", the SDK's default placement), or, when the
 * runner names none, reports an initialize error; a shown ad plays to the end. Nothing goes to a
 * network.
 */
public final class UnityAds {
	public enum FinishState {
		SKIPPED,
		COMPLETED
	}

	public enum UnityAdsError {
		INITIALIZE_FAILED
	}

	private static String s_adPlacementId = "video";
	private static boolean s_initialized = false;
	private static IUnityAdsListener s_listener = null;

	private UnityAds() {
	}

	/** Runner: the placement that has a blank ad, or null for no ad. */
	public static void setAdPlacement(String placementId) {
		s_adPlacementId = placementId;
	}

	public static boolean isInitialized() {
		return s_initialized;
	}

	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
		s_listener = listener;
		s_initialized = s_adPlacementId != null;
		if (s_initialized) {
			listener.onUnityAdsReady(s_adPlacementId);
		} else {
			listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no placement has an ad");
		}
	}

	public static boolean isReady(String placementId) {
		return s_initialized && placementId.equals(s_adPlacementId);
	}

	/** Plays a ready placement's ad: started, finished completed. */
	public static void show(Activity activity, String placementId) {
		if (!isReady(placementId)) {
			return;
		}
		s_listener.onUnityAdsStart(placementId);
		s_listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
	}
}

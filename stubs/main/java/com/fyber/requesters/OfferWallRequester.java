package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.ads.OfferWallActivity;
import com.fyber.utils.FyberLogger;

/**
 * Stand-in for the Fyber SDK's offer-wall requester (not available here): answers with the intent
 * of the plain offer-wall screen (OfferWallActivity, carrying the started user id),
 * or with no offers as its runner says, or with an error before Fyber was started. The caller
 * starts the intent for a result.
 */
public class OfferWallRequester {
	public static final String EXTRA_USER_ID = "com.fyber.extra.USER_ID";

	private static boolean s_offersAvailable = true;

	private final RequestCallback mCallback;

	/** Runner: whether the offer wall has offers (default true). */
	public static void setOffersAvailable(boolean available) {
		s_offersAvailable = available;
	}

	private OfferWallRequester(RequestCallback callback) {
		mCallback = callback;
	}

	public static OfferWallRequester create(RequestCallback callback) {
		return new OfferWallRequester(callback);
	}

	public void request(Context context) {
		Fyber.Settings settings = Fyber.getSettings();
		if (FyberLogger.isLoggingEnabled()) {
			Log.d("Fyber", "offer wall request, started=" + (settings != null) + " offers=" + s_offersAvailable);
		}
		if (settings == null) {
			mCallback.onRequestError(RequestError.SDK_NOT_STARTED);
		} else if (!s_offersAvailable) {
			mCallback.onAdNotAvailable(AdFormat.OFFER_WALL);
		} else {
			Intent intent = new Intent(context, OfferWallActivity.class);
			intent.putExtra(EXTRA_USER_ID, settings.getUserId());
			mCallback.onAdAvailable(intent);
		}
	}
}

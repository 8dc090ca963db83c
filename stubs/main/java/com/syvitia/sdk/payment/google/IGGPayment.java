package com.syvitia.sdk.payment.google;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.trivialdrives.util.IabHelper;
import com.android.trivialdrives.util.Purchase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's Google Play payment (not available here). Its start, preparing, store
 * setup and gateway answer with the error codes the runner set (none by default). pay opens the
 * store's purchase screen through IabHelper; that screen's result, handed back through
 * getIABHelper().handleActivityResult, ends the purchase: unpaid (IAB_PURCHASE) or canceled
 * (IAB_CANCELED) unless a test set an IabHelper.Store that pays. Items come from the catalogue
 * the runner set; a load that succeeded is cached in the app's preferences and handed out through
 * onLoadCachePaymentItemsFinished when a later load finds no catalogue. Callbacks come at once.
 */
public class IGGPayment {
	public enum IGGPurchaseFailureType { IAB_SETUP, IAB_PURCHASE, IAB_CANCELED, IGG_GATEWAY }

	public interface IGGPurchaseListener {
		void onIGGPurchaseStartingFinished(IGGException error);
		void onIGGPurchasePreparingFinished(IGGException error);
		void onIGGPurchaseFinished(IGGException error, Purchase purchase, IGGPaymentGatewayResult gatewayResult);
		void onIGGPurchaseFailed(IGGException error, IGGPurchaseFailureType type, Purchase purchase);
	}

	public interface IGGPaymentItemsListener {
		void onPaymentItemsLoadFinished(IGGException error, List<IGGGameItem> items);
		void onLoadCachePaymentItemsFinished(List<IGGGameItem> items);
	}

	/** Request code of the store's purchase screen. */
	public static final int REQUEST_CODE_PURCHASE = 10001;
	private static final String CACHE = "igg_payment_items";

	private static List<IGGGameItem> s_catalogue = null;
	private static String s_startingError = null;
	private static String s_preparingError = null;
	private static String s_setupError = null;
	private static String s_gatewayError = null;

	private final Activity mActivity;
	private String mGameId;
	private String mIggId;
	private IGGPurchaseListener mListener = null;
	private IabHelper mHelper = null;

	/** Runner input: the items the gateway serves, or null when it can't be reached. */
	public static void setCatalogue(List<IGGGameItem> items) {
		s_catalogue = items;
	}

	/**
	 * Runner input: error codes of the start, the preparing, the store's setup (pay then fails
	 * with IAB_SETUP) and the gateway; null for none.
	 */
	public static void setErrors(String startingError, String preparingError, String setupError, String gatewayError) {
		s_startingError = startingError;
		s_preparingError = preparingError;
		s_setupError = setupError;
		s_gatewayError = gatewayError;
	}

	public IGGPayment(Activity activity, String gameId, String iggId) {
		mActivity = activity;
		mGameId = gameId;
		mIggId = iggId;
	}

	public void setGameId(String gameId) {
		mGameId = gameId;
	}

	public void setIggId(String iggId) {
		mIggId = iggId;
	}

	public void initialize(IGGPurchaseListener listener) {
		mListener = listener;
		listener.onIGGPurchaseStartingFinished(error(s_startingError));
		if (s_setupError == null) {
			mHelper = new IabHelper();
		}
		listener.onIGGPurchasePreparingFinished(error(s_preparingError));
	}

	public boolean isAvailable() {
		return mHelper != null;
	}

	public IabHelper getIABHelper() {
		return mHelper;
	}

	public void pay(String itemId) {
		if (mHelper == null) {
			fail(IGGPurchaseFailureType.IAB_SETUP);
			return;
		}
		mHelper.launchPurchaseFlow(mActivity, itemId, REQUEST_CODE_PURCHASE, (canceled, purchase) -> {
			if (canceled) {
				fail(IGGPurchaseFailureType.IAB_CANCELED);
			} else if (purchase == null) {
				fail(IGGPurchaseFailureType.IAB_PURCHASE);
			} else if (s_gatewayError != null) {
				mListener.onIGGPurchaseFailed(error(s_gatewayError), IGGPurchaseFailureType.IGG_GATEWAY, purchase);
			} else {
				mListener.onIGGPurchaseFinished(IGGException.noneException(), purchase, new IGGPaymentGatewayResult());
			}
		});
	}

	public void loadItems(String platform, IGGPaymentItemsListener listener) {
		SharedPreferences prefs = mActivity.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
		String cached = prefs.getString(platform, null);
		if (s_catalogue != null) {
			prefs.edit().putString(platform, new Gson().toJson(s_catalogue)).apply();
			listener.onPaymentItemsLoadFinished(IGGException.noneException(), new ArrayList<>(s_catalogue));
		} else if (cached != null) {
			listener.onLoadCachePaymentItemsFinished(new Gson().fromJson(cached, new TypeToken<List<IGGGameItem>>() {}.getType()));
		} else {
			listener.onPaymentItemsLoadFinished(IGGException.exception("catalogue unreachable"), null);
		}
	}

	/** Releases the store helper; the payment is unavailable afterwards. */
	@Override
	public void finalize() {
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}

	private void fail(IGGPurchaseFailureType type) {
		mListener.onIGGPurchaseFailed(IGGException.exception(type.name()), type, null);
	}

	private static IGGException error(String code) {
		return code == null ? IGGException.noneException() : IGGException.exception(code);
	}
}

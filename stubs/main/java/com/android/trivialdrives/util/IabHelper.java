package com.android.trivialdrives.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the in-app billing helper of Google's billing sample (not available here): opens
 * the store's purchase screen for a SKU with startActivityForResult and settles the purchase when
 * that screen's result is handed to handleActivityResult. No store that pays is set here, so
 * nothing is ever paid: a screen that returns RESULT_OK ends unpaid, any other result is a
 * cancel. Only a test may set a Store that pays.
 */
public class IabHelper {
	/** Action of the store's purchase screen; the SKU is in EXTRA_SKU. */
	public static final String ACTION_PURCHASE = "com.android.trivialdrives.util.PURCHASE";
	public static final String EXTRA_SKU = "sku";

	/** The store that takes the payment when the purchase screen returns RESULT_OK. */
	public interface Store {
		/** Returns the purchase of sku when it was paid for, else null. */
		Purchase pay(String sku);
	}

	/** purchase is the paid purchase, or null when canceled or unpaid. */
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(boolean canceled, Purchase purchase);
	}

	private static Store s_store = null;
	private String mSku = null;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mListener;

	/** Runner input, for tests only: the store that pays, or null for none. */
	public static void setStore(Store store) {
		s_store = store;
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		mSku = sku;
		mRequestCode = requestCode;
		mListener = listener;
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku), requestCode);
	}

	/** Returns false for any result other than the pending purchase screen's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSku == null || requestCode != mRequestCode) {
			return false;
		}
		String sku = mSku;
		mSku = null;
		boolean canceled = resultCode != Activity.RESULT_OK;
		mListener.onIabPurchaseFinished(canceled, canceled || s_store == null ? null : s_store.pay(sku));
		return true;
	}

	/** Forgets a pending purchase. */
	public void dispose() {
		mSku = null;
	}
}

package com.android.trivialdrives.util;

/**
 * Stand-in for the purchase of Google's in-app billing sample (not available here): the SKU that
 * was paid for.
 */
public class Purchase {
	private final String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}

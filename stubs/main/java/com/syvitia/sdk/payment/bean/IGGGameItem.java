package com.syvitia.sdk.payment.bean;

/**
 * Stand-in for the maker's payment SDK game item (not available here): an item id of the
 * catalogue the runner gives IGGPayment, with its price data.
 */
public class IGGGameItem {
	private final String mId;
	private final IGGItemPurchase mPurchase;

	public IGGGameItem(String id, IGGItemPurchase purchase) {
		mId = id;
		mPurchase = purchase;
	}

	public String getId() {
		return mId;
	}

	public IGGItemPurchase getPurchase() {
		return mPurchase;
	}
}

package com.syvitia.sdk.payment.bean;

import com.syvitia.sdk.payment.configure.IGGPaymentConfigure;

/**
 * Stand-in for the maker's payment SDK price data of a game item (not available here): the price
 * in the item's own currency and the Google Play price, as the runner gives them. The Google Play
 * price is only handed out while IGGPaymentConfigure says Google Play prices are fetched.
 */
public class IGGItemPurchase {
	private final double mPrice;
	private final IGGCurrency.Currency mCurrency;
	private final String mGooglePlayCurrencyPrice;
	private final String mGooglePlayPriceCurrencyCode;

	/** googlePlayCurrencyPrice is the store's price text, e.g. "US$1.99", or null when it has none. */
	public IGGItemPurchase(double price, IGGCurrency.Currency currency, String googlePlayCurrencyPrice,
			String googlePlayPriceCurrencyCode) {
		mPrice = price;
		mCurrency = currency;
		mGooglePlayCurrencyPrice = googlePlayCurrencyPrice;
		mGooglePlayPriceCurrencyCode = googlePlayPriceCurrencyCode;
	}

	public double getPrice() {
		return mPrice;
	}

	public IGGCurrency.Currency getCurrency() {
		return mCurrency;
	}

	/** The item is priced in its own currency only: 0 for any other. */
	public double getPriceByCurrency(IGGCurrency.Currency currency) {
		return currency == mCurrency ? mPrice : 0;
	}

	public double getUSDPrice() {
		return getPriceByCurrency(IGGCurrency.Currency.USD);
	}

	public String getGooglePlayCurrencyPrice() {
		return IGGPaymentConfigure.sharedInstance().isGetGooglePlayPrice() ? mGooglePlayCurrencyPrice : null;
	}

	public String getGooglePlayPriceCurrencyCode() {
		return IGGPaymentConfigure.sharedInstance().isGetGooglePlayPrice() ? mGooglePlayPriceCurrencyCode : null;
	}
}

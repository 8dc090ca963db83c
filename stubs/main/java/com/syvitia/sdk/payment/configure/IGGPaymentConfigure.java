package com.syvitia.sdk.payment.configure;

/**
 * Stand-in for the maker's payment SDK settings (not available here): whether items hand out
 * their Google Play price (off until the payment's setup turns it on).
 */
public class IGGPaymentConfigure {
	private static final IGGPaymentConfigure s_instance = new IGGPaymentConfigure();
	private boolean mGetGooglePlayPrice = false;

	public static IGGPaymentConfigure sharedInstance() {
		return s_instance;
	}

	public void setGetGooglePlayPrice(boolean get) {
		mGetGooglePlayPrice = get;
	}

	public boolean isGetGooglePlayPrice() {
		return mGetGooglePlayPrice;
	}
}

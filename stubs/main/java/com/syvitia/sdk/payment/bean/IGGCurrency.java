package com.syvitia.sdk.payment.bean;

/**
 * Stand-in for the maker's payment SDK currency holder (not available here): the currencies an
 * item's price can be given in.
 */
public class IGGCurrency {
	public enum Currency { USD, EUR }
}

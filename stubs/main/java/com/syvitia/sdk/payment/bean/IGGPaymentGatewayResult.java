package com.syvitia.sdk.payment.bean;

/**
 * Stand-in for the maker's payment gateway answer to a paid purchase (not available here); the
 * project reads nothing from it.
 */
public class IGGPaymentGatewayResult {
}

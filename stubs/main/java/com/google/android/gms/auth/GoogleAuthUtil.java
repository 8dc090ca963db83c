package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (not available here), with no network:
 * getToken answers the token its runner set for an account; an account given a failure throws
 * it until the runner sets that account again; any other account is unknown
 * (IllegalArgumentException).
 */
public final class GoogleAuthUtil {
	private static final Map<String, Object> s_accounts = new HashMap<>();

	private GoogleAuthUtil() {
	}

	/** Runner input: an account and the token it gets. */
	public static synchronized void setAccount(String account, String token) {
		s_accounts.put(account, token);
	}

	/**
	 * Runner input: what getToken throws for account: an IOException or a GoogleAuthException
	 * (a UserRecoverableAuthException carries the consent screen's intent).
	 */
	public static synchronized void setFailure(String account, Exception failure) {
		s_accounts.put(account, failure);
	}

	public static synchronized String getToken(Context context, String account, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		Object entry = s_accounts.get(account);
		if (entry == null) {
			throw new IllegalArgumentException("no Google account set for " + account);
		} else if (entry instanceof IOException) {
			throw (IOException) entry;
		} else if (entry instanceof Exception) {
			throw (GoogleAuthException) entry;
		}
		return (String) entry;
	}
}

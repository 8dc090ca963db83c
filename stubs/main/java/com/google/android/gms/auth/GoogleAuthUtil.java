package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (not available here), with no network:
 * getToken answers for the accounts its runner set. An account's token is the Base64 of
 * "account scope secret" with the secret the runner gave it; an account given a failure throws
 * it until the runner sets that account again; any other account is unknown
 * (IllegalArgumentException).
 */
public final class GoogleAuthUtil {
	private static final Map<String, Object> s_accounts = new HashMap<>();

	private GoogleAuthUtil() {
	}

	/** Runner input: an account that gets tokens computed from secret. */
	public static synchronized void setAccount(String account, String secret) {
		s_accounts.put(account, secret);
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
			throw new IllegalArgumentException("Non existing account '" + account + "'");
		} else if (entry instanceof IOException) {
			throw (IOException) entry;
		} else if (entry instanceof Exception) {
			throw (GoogleAuthException) entry;
		}
		String grant = account + " " + scope + " " + entry;
		return Base64.getEncoder().encodeToString(grant.getBytes(StandardCharsets.UTF_8));
	}
}

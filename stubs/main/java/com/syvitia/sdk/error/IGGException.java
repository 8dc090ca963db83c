package com.syvitia.sdk.error;

/**
 * Stand-in for the maker's SDK error (not available here): a code, and an underlying exception
 * that may carry its own code. The none exception has code "0".
 */
public class IGGException extends Exception {
	private final String mCode;
	private final IGGException mUnderlying;

	public IGGException(String code, IGGException underlying) {
		super("IGGException " + code);
		mCode = code;
		mUnderlying = underlying;
	}

	public static IGGException noneException() {
		return new IGGException("0", null);
	}

	public static IGGException exception(String code) {
		return new IGGException(code, null);
	}

	public static IGGException exception(String code, String underlyingCode) {
		return new IGGException(code, exception(underlyingCode));
	}

	public String getCode() {
		return mCode;
	}

	public IGGException getUnderlyingException() {
		return mUnderlying == null ? noneException() : mUnderlying;
	}

	public boolean isNone() {
		return "0".equals(mCode);
	}

	public boolean isOccurred() {
		return !isNone();
	}
}

package com.syvitia.engine.platform.utils;

/**
 * String helpers for values passed to the engine.
 */
public class StringUtil {

	/**
	 * A picture URL as the engine takes it: without surrounding blanks. Null stays null, so a
	 * message leaves the field unset.
	 */
	public static String formatImageUrl(String url) {
		if (url == null) {
			return null;
		}
		return url.trim();
	}
}

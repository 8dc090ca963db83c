package com.fyber.utils;

/**
 * Stand-in for the Fyber SDK's logger switch (not available here).
 */
public class FyberLogger {
	private static boolean s_enabled = false;

	public static void enableLogging(boolean enabled) {
		s_enabled = enabled;
	}

	public static boolean isLoggingEnabled() {
		return s_enabled;
	}
}

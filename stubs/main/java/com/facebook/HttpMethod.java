package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph HTTP method (not available here).
 */
public enum HttpMethod {
	GET, DELETE
}

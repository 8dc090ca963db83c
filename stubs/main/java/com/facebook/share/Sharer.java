package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's sharer (not available here): the result of a finished share,
 * from which the project reads nothing.
 */
public interface Sharer {
	class Result {
	}
}

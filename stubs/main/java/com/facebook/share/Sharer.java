package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's sharer (not available here): the result of a finished share.
 */
public interface Sharer {
	class Result {
		private final String mPostId;

		public Result(String postId) {
			mPostId = postId;
		}

		public String getPostId() {
			return mPostId;
		}
	}
}

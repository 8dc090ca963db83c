package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's link share content (not available here): the link to share.
 */
public class ShareLinkContent {
	private final Uri mContentUrl;

	private ShareLinkContent(Builder builder) {
		mContentUrl = builder.mContentUrl;
	}

	public Uri getContentUrl() {
		return mContentUrl;
	}

	public static class Builder {
		private Uri mContentUrl;

		public Builder setContentUrl(Uri contentUrl) {
			mContentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}

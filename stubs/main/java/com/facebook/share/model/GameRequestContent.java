package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's game request content (not available here): recipients, title,
 * message and data. setTo takes the recipients' ids joined by commas; empty pieces are no
 * recipient.
 */
public class GameRequestContent {
	private final List<String> mRecipients;
	private final String mTitle;
	private final String mMessage;
	private final String mData;

	private GameRequestContent(Builder builder) {
		mRecipients = builder.mRecipients;
		mTitle = builder.mTitle;
		mMessage = builder.mMessage;
		mData = builder.mData;
	}

	public List<String> getRecipients() {
		return mRecipients;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getData() {
		return mData;
	}

	public static class Builder {
		private List<String> mRecipients = new ArrayList<String>();
		private String mTitle;
		private String mMessage;
		private String mData;

		public Builder setTo(String to) {
			mRecipients = new ArrayList<String>();
			for (String id : to.split(",")) {
				if (!id.isEmpty()) {
					mRecipients.add(id);
				}
			}
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setData(String data) {
			mData = data;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}

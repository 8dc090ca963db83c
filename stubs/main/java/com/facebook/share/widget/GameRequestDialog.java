package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Stand-in for the Facebook SDK's game request dialog (not available here); see
 * FacebookDialogBase for how it finishes. A sent request's id is the dialog id; its recipients
 * are the content's.
 */
public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
	private static final int REQUEST_CODE = 64209;

	/** Runner: how the next game request dialogs finish (FacebookDialogBase.OUTCOME_*). */
	public static void setOutcome(int outcome) {
		setOutcome(GameRequestDialog.class, outcome);
	}

	public GameRequestDialog(Activity activity) {
		super(activity, REQUEST_CODE);
	}

	@Override
	protected Result makeResult(GameRequestContent content, int id) {
		return new Result(String.valueOf(id), content.getRecipients());
	}

	public static class Result {
		private final String mRequestId;
		private final List<String> mRecipients;

		public Result(String requestId, List<String> recipients) {
			mRequestId = requestId;
			mRecipients = recipients;
		}

		public String getRequestId() {
			return mRequestId;
		}

		public List<String> getRequestRecipients() {
			return mRecipients;
		}
	}
}

package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.GameRequestContent;

/**
 * Stand-in for the Facebook SDK's game request dialog (not available here); see
 * FacebookDialogBase for how it finishes.
 */
public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
	private static final int REQUEST_CODE = 7004;

	/** Runner: how the next game request dialogs finish (FacebookDialogBase.OUTCOME_*). */
	public static void setOutcome(int outcome) {
		setOutcome(GameRequestDialog.class, outcome);
	}

	public GameRequestDialog(Activity activity) {
		super(activity, REQUEST_CODE);
	}

	/** The result of a sent request; the project reads nothing from it. */
	public static class Result {
	}
}

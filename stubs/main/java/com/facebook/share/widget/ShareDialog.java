package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog (not available here); see FacebookDialogBase for
 * how it finishes. It can show link content.
 */
public class ShareDialog extends FacebookDialogBase<ShareLinkContent, Sharer.Result> {
	private static final int REQUEST_CODE = 7002;

	/** Runner: how the next share dialogs finish (FacebookDialogBase.OUTCOME_*). */
	public static void setOutcome(int outcome) {
		setOutcome(ShareDialog.class, outcome);
	}

	public static boolean canShow(Class<?> contentType) {
		return contentType == ShareLinkContent.class;
	}

	public ShareDialog(Activity activity) {
		super(activity, REQUEST_CODE);
	}
}

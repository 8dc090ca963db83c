package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;

/**
 * Stand-in for the Facebook SDK's message dialog (not available here); see FacebookDialogBase for
 * how it finishes. A sent message's id is the dialog id.
 */
public class MessageDialog extends FacebookDialogBase<Object, Sharer.Result> {
	private static final int REQUEST_CODE = 64208;

	public MessageDialog(Activity activity) {
		super(activity, REQUEST_CODE);
	}

	@Override
	protected Sharer.Result makeResult(Object content, int id) {
		return new Sharer.Result(String.valueOf(id));
	}
}

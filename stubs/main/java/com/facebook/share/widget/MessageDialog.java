package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;

/**
 * Stand-in for the Facebook SDK's message dialog (not available here); see FacebookDialogBase for
 * how it finishes.
 */
public class MessageDialog extends FacebookDialogBase<Object, Sharer.Result> {
	private static final int REQUEST_CODE = 7003;

	public MessageDialog(Activity activity) {
		super(activity, REQUEST_CODE);
	}
}

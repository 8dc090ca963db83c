package com.syvitia.engine.platform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of KeyboardActivity (R.layout.keyboard). Its changes go to a TextInputWraper
 * unless they are ignored while the engine replaces the text.
 */
public class MainEditText extends EditText {
	private TextInputWraper mTextInputWraper = null;
	private boolean mIgnoreChange = false;

	public MainEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sends every later change of the text to the wraper. */
	public void setTextInputWraper(TextInputWraper wraper) {
		removetTextChangedListener();
		mTextInputWraper = wraper;
		if (!mIgnoreChange) {
			addTextChangedListener(wraper);
		}
	}

	/** While true, changes of the text don't reach the wraper. */
	public void setIgnoreChange(boolean ignore) {
		if (ignore == mIgnoreChange) {
			return;
		}
		mIgnoreChange = ignore;
		if (mTextInputWraper != null) {
			if (ignore) {
				removeTextChangedListener(mTextInputWraper);
			} else {
				addTextChangedListener(mTextInputWraper);
			}
		}
	}

	/** Detaches the wraper; later changes reach nobody. */
	public void removetTextChangedListener() {
		if (mTextInputWraper != null) {
			removeTextChangedListener(mTextInputWraper);
			mTextInputWraper = null;
		}
	}
}

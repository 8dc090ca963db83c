/*
 * Watches an edit text for changes and hands each new full text to OpenGLES2View.checkOverFlow,
 * which queues it to the renderer on the GL thread. The text before each change is kept in mText.
 * The origin text and character limit are only stored and returned by their setters and getters.
 */
package com.syvitia.engine.platform;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

public class TextInputWraper implements TextWatcher, TextView.OnEditorActionListener {
	// Constants
	private static final String TAG = TextInputWraper.class.getSimpleName();

	// Fields
	private final OpenGLES2View mOpenGLESurfaceView;
	private String mOriginText;
	private String mText;
	private int mCharLimit;
	
	// Constructors
	public TextInputWraper(final OpenGLES2View pOpenGLESSurfaceView) {
		this.mOpenGLESurfaceView = pOpenGLESSurfaceView;
	}

	private boolean isFullScreenEdit() {
		return false;
	}

	public void setOriginText(String pOriginText) {
		this.mOriginText = pOriginText;
	}
	
	public void afterTextChanged(final Editable s) {
		/*
		 * Ignore
		 */
	}

	public void beforeTextChanged(final CharSequence pCharSequence,
			final int start, final int count, final int after) {
		Log.d("TextInputWrapper", "TextInputWrapper.beforeTextChanged: "
				+ pCharSequence.toString());
		// Keeps the content as it was just before this change.
		this.mText = pCharSequence.toString();
	}

	public void onTextChanged(final CharSequence pCharSequence, final int start,
			final int before, final int count) {
		Log.d("TextInputWrapper", "TextInputWrapper.onTextChanged: "
				+ pCharSequence.toString());
		// The whole current text is sent on every change, not just the inserted part.
		this.mOpenGLESurfaceView.checkOverFlow(pCharSequence.toString());
	}
	
	public boolean onEditorAction(final TextView pTextView, final int pActionID,
			final KeyEvent pKeyEvent) {
		// Returning false leaves editor actions to the default handling.
		return false;
	}

	public int getCharLimit() {
		return mCharLimit;
	}

	public void setCharLimit(int iCharLimit) {
		this.mCharLimit = iCharLimit;
	}
}

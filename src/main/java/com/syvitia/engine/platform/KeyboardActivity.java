package com.syvitia.engine.platform;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The text entry that OpenGLES2View opens for the engine's edit box, with the extra "text" (the
 * box's text). Each change goes to the renderer's overflow check; the IME's done action or BACK
 * applies the text to the renderer and closes the activity.
 */
public class KeyboardActivity extends Activity {
	private OpenGLES2View mView;
	private MainEditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyboard);

		String text = getIntent().getStringExtra("text");
		mView = GameActivity.getCurActivity().mGLView;

		mEditText = findViewById(R.id.editText1);
		OpenGLES2View.setMainEditText(mEditText);
		mEditText.setText(text);
		mEditText.setSelection(mEditText.length());

		TextInputWraper wraper = new TextInputWraper(mView);
		wraper.setOriginText(text);
		mEditText.setTextInputWraper(wraper);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					finishEdit();
					return true;
				}
				return false;
			}
		});
		mEditText.requestFocus();
	}

	@Override
	public void onBackPressed() {
		finishEdit();
	}

	private void finishEdit() {
		mView.applyText(mEditText.getText().toString());
		finish();
	}
}

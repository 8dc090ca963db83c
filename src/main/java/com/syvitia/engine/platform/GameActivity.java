package com.syvitia.engine.platform;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

/**
 * Base activity of the game: shows the engine's OpenGLES2View. A subclass sets the EGL chooser,
 * the scaled frame buffer flag, the design size and the scale before calling super.onCreate; the
 * view is built from them.
 */
public class GameActivity extends Activity {
	private static GameActivity sCurActivity = null;

	protected GLSurfaceView.EGLConfigChooser mEGLConfigChooser = null;
	protected boolean mEnableScaledFrameBuffer = false;
	protected int mDesignWidth = 640;
	protected int mDesignHeight = 1136;
	protected float mScaleX = 1f;
	protected float mScaleY = 1f;

	/** The game view; KeyboardActivity attaches its text input to it. */
	protected OpenGLES2View mGLView;

	/** The game activity that is alive now, or null before the first onCreate and after onDestroy. */
	public static GameActivity getCurActivity() {
		return sCurActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sCurActivity = this;

		mGLView = new OpenGLES2View(this, this, mEGLConfigChooser, mEnableScaledFrameBuffer,
				mDesignWidth, mDesignHeight, mScaleX, mScaleY);
		mGLView.initView();
		setContentView(mGLView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sCurActivity = this;
		mGLView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
	}

	@Override
	protected void onDestroy() {
		if (sCurActivity == this) {
			sCurActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * Hides the virtual navigation keys (the on-screen back/home bar) so the game fills the
	 * screen; they come back for a swipe and hide again by themselves (immersive sticky, API 19
	 * and later). The soft keyboard itself is hidden through InputMethodManager by OpenGLES2View.
	 */
	public void hideVirtualKeyboard() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/** Opens a web page over the game; the base activity has none. */
	public void showWeb(String strUrl) {
	}

	/** Opens a web page with a title over the game; the base activity has none. */
	public void showWeb(String strUrl, String title) {
	}

	/** Closes the web page that showWeb opened; the base activity has none. */
	public void closeWeb() {
	}
}

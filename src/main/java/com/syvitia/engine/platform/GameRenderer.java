package com.syvitia.engine.platform;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of OpenGLES2View. It runs on the GL thread and passes the surface, the frames, the
 * input and the edit-box text to the engine (libgame) through its natives.
 */
public class GameRenderer implements GLSurfaceView.Renderer {

	/**
	 * @param activity the activity whose view draws with this renderer; the engine reaches it
	 *                 through GameActivity.getCurActivity()
	 */
	public GameRenderer(GameActivity activity) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		nativeSurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		nativeSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		nativeDrawFrame();
	}

	public void handlerResume() {
		nativeOnResume();
	}

	public void handlerPause() {
		nativeOnPause();
	}

	/** BACK or MENU. */
	public void handleKeyDown(int keyCode) {
		nativeKeyDown(keyCode);
	}

	/** A finger going down; x and y are in the view's touch units (design size when scaled). */
	public void handleActionDown(int id, float x, float y) {
		nativeTouchesBegin(id, x, y);
	}

	public void handleActionUp(int id, float x, float y) {
		nativeTouchesEnd(id, x, y);
	}

	/** Every pointer on the screen, index by index. */
	public void handleActionMove(int[] ids, float[] xs, float[] ys) {
		nativeTouchesMove(ids, xs, ys);
	}

	public void handleActionCancel(int[] ids, float[] xs, float[] ys) {
		nativeTouchesCancel(ids, xs, ys);
	}

	/** The finished text of the edit box. */
	public void handleSetText(String text) {
		nativeSetText(text);
	}

	/** The text while it is typed; the engine checks it against its limit. */
	public void handleCheckOverFlow(String text) {
		nativeCheckOverFlow(text);
	}

	public void handleDeleteBackward() {
		nativeDeleteBackward();
	}

	/** The text of the engine's focused edit box. */
	public String getContentText() {
		return nativeGetContentText();
	}

	/** The engine's edit-box height in pixels. */
	public int getEditBoxHeight() {
		return nativeGetEditBoxHeight();
	}

	/** The engine's edit-box state, passed to KeyboardActivity as "state". */
	public int getEditBoxState() {
		return nativeGetEditBoxState();
	}

	// Implemented in libgame.
	private static native void nativeSurfaceCreated();
	private static native void nativeSurfaceChanged(int width, int height);
	private static native void nativeDrawFrame();
	private static native void nativeOnResume();
	private static native void nativeOnPause();
	private static native void nativeKeyDown(int keyCode);
	private static native void nativeTouchesBegin(int id, float x, float y);
	private static native void nativeTouchesEnd(int id, float x, float y);
	private static native void nativeTouchesMove(int[] ids, float[] xs, float[] ys);
	private static native void nativeTouchesCancel(int[] ids, float[] xs, float[] ys);
	private static native void nativeSetText(String text);
	private static native void nativeCheckOverFlow(String text);
	private static native void nativeDeleteBackward();
	private static native String nativeGetContentText();
	private static native int nativeGetEditBoxHeight();
	private static native int nativeGetEditBoxState();
}

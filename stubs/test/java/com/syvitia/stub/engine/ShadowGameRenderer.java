/*
 * Routes each native call of GameRenderer into EngineStub's shared state; surface, size and frame
 * calls do nothing, and single-touch begin and end become one-element arrays, recorded like move
 * and cancel.
 */
package com.syvitia.stub.engine;

import com.syvitia.engine.platform.GameRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libgame's side of GameRenderer: input, pause and resume are recorded, the edit-box
 * text is kept and the queries are answered from EngineStub. There is no drawing (no EGL here).
 */
@Implements(value = GameRenderer.class, isInAndroidSdk = false)
public class ShadowGameRenderer {

	@Implementation
	protected static void nativeSurfaceCreated() {
	}

	@Implementation
	protected static void nativeSurfaceChanged(int width, int height) {
	}

	@Implementation
	protected static void nativeDrawFrame() {
	}

	@Implementation
	protected static void nativeOnResume() {
		EngineStub.resume();
	}

	@Implementation
	protected static void nativeOnPause() {
		EngineStub.pause();
	}

	@Implementation
	protected static void nativeKeyDown(int keyCode) {
		EngineStub.key(keyCode);
	}

	@Implementation
	protected static void nativeTouchesBegin(int id, float x, float y) {
		EngineStub.touch("begin", new int[] {id}, new float[] {x}, new float[] {y});
	}

	@Implementation
	protected static void nativeTouchesEnd(int id, float x, float y) {
		EngineStub.touch("end", new int[] {id}, new float[] {x}, new float[] {y});
	}

	@Implementation
	protected static void nativeTouchesMove(int[] ids, float[] xs, float[] ys) {
		EngineStub.touch("move", ids, xs, ys);
	}

	@Implementation
	protected static void nativeTouchesCancel(int[] ids, float[] xs, float[] ys) {
		EngineStub.touch("cancel", ids, xs, ys);
	}

	@Implementation
	protected static void nativeSetText(String text) {
		EngineStub.editText(text);
	}

	@Implementation
	protected static void nativeCheckOverFlow(String text) {
		EngineStub.editText(text);
	}

	@Implementation
	protected static void nativeDeleteBackward() {
		EngineStub.deleteBackward();
	}

	@Implementation
	protected static String nativeGetContentText() {
		return EngineStub.editText();
	}

	@Implementation
	protected static int nativeGetEditBoxHeight() {
		return EngineStub.editBoxHeight();
	}

	@Implementation
	protected static int nativeGetEditBoxState() {
		return EngineStub.editBoxState();
	}
}

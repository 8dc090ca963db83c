/*
 * Drives the game activity under Robolectric and checks what reaches the engine stub: the size the
 * engine sees for a few window shapes, touches scaled into that size, back and menu keys, and
 * pause and resume. Input is dispatched on the main thread but reaches the engine on the GL
 * thread. So each check first calls glIdle, which KeyboardActivityTest also uses, and only then
 * reads what the stub recorded.
 */
package com.syvitia.engine.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.syvitia.match3.Match3TestBase;
import com.syvitia.stub.engine.EngineStub;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GameActivityTest extends Match3TestBase {

	/** Runs posted main-thread work, then waits until the GL thread has run every queued event. */
	static void glIdle(OpenGLES2View view) throws InterruptedException {
		idle();
		CountDownLatch done = new CountDownLatch(1);
		// The latch is queued behind every earlier GL event, so once it counts down all events
		// queued before it have run; after five seconds the test fails rather than hanging.
		view.queueEvent(done::countDown);
		assertTrue("GL thread stuck", done.await(5, TimeUnit.SECONDS));
	}

	private OpenGLES2View view() {
		// The game view is the content frame's first child.
		return (OpenGLES2View) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static MotionEvent event(int action, float... xy) {
		// xy holds one x,y pair per pointer, and pointer ids run 0 to n-1 in that order, so (540,
		// 960, 810, 1440) is pointer 0 at 540,960 and pointer 1 at 810,1440.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** The engine's coordinates of a touch at the view's centre, doubled: the size the engine sees. */
	private float[] engineSize() throws InterruptedException {
		OpenGLES2View view = view();
		// A touch at the view's centre lands at half the engine's size, so doubling it gives the
		// size: with a 2960-pixel height the engine sees y 657.5, hence 1315.
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f));
		glIdle(view);
		EngineStub.Touch t = EngineStub.touches().get(0);
		return new float[] {2 * t.xs[0], 2 * t.ys[0]};
	}

	private static String describe(List<EngineStub.Touch> touches) {
		StringBuilder s = new StringBuilder();
		for (EngineStub.Touch t : touches) {
			s.append(t.kind);
			for (int i = 0; i < t.ids.length; i++) {
				// Locale.ROOT keeps the dot as decimal mark whatever the default locale, with one
				// decimal place per coordinate.
				s.append(String.format(Locale.ROOT, " %d:%.1f,%.1f", t.ids[i], t.xs[i], t.ys[i]));
			}
			s.append("; ");
		}
		return s.toString();
	}

	@Test
	@Config(qualifiers = "w1440dp-h2960dp")
	public void tallWindowStretchesDesignHeight() throws Exception {
		OpenGLES2View view = view();
		assertSame(activity, view.mActivity);
		assertEquals(1440, view.getWidth());
		assertEquals(2960, view.getHeight());
		// The engine keeps a width of 640 while its height grows to 1315 with the tall window.
		assertArrayEquals(new float[] {640, 1315}, engineSize(), 0.01f);
	}

	@Test
	@Config(qualifiers = "w1536dp-h2048dp")
	public void wideWindowStretchesDesignWidth() throws Exception {
		// Here the height stays 1136 and the width grows to 852 with the wide window.
		assertArrayEquals(new float[] {852, 1136}, engineSize(), 0.01f);
	}

	@Test
	public void smallWindowIsNotScaled() throws Exception {
		assertEquals(320, view().getWidth());
		// A 320-pixel-wide window reaches the engine unchanged, as 320 by 470.
		assertArrayEquals(new float[] {320, 470}, engineSize(), 0.01f);
	}

	@Test
	@Config(qualifiers = "w1080dp-h1920dp")
	public void touchesReachTheEngineScaled() throws Exception {
		OpenGLES2View view = view();
		// At 1080 by 1920 the engine sees 640 by 1136, so x scales by 640/1080 and y by 1136/1920:
		// 540,960 becomes 320,568 and 1062,30 becomes 629.3,17.8.
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 540, 960));
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				540, 960, 810, 1440));
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 540, 960, 108, 192));
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				540, 960, 108, 192));
		// Each pointer's begin, move or end carries that pointer's own coordinates; the final up
		// is reported at 0,0 as dispatched.
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, 0));
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1062, 30));
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, 1062, 30));
		glIdle(view);
		assertEquals("begin 0:320.0,568.0; begin 1:480.0,852.0; move 0:320.0,568.0 1:64.0,113.6; end 1:64.0,113.6; "
				+ "end 0:0.0,0.0; begin 0:629.3,17.8; cancel 0:629.3,17.8; ", describe(EngineStub.touches()));
	}

	@Test
	public void backAndMenuReachTheEngine() throws Exception {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		activity.dispatchKeyEvent(back);
		activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(back, back.getEventTime(), 1));
		activity.dispatchKeyEvent(menu);
		activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(menu, menu.getEventTime(), 1));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
		glIdle(view());
		// Only the first back press reaches the engine; the menu key and its repeat both do, and
		// space does not.
		assertEquals(List.of(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_MENU), EngineStub.keys());
	}

	@Test
	public void pauseAndResumeReachTheEngine() throws Exception {
		OpenGLES2View view = view();
		glIdle(view);
		// Starting the activity already counts one resume, so a pause and resume bring it to two.
		assertEquals(1, EngineStub.resumes());
		controller.pause();
		glIdle(view);
		assertEquals(1, EngineStub.pauses());
		controller.resume();
		glIdle(view);
		assertEquals(2, EngineStub.resumes());
	}
}

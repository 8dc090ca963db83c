/*
 * Checks the text round trip between the engine's edit box and KeyboardActivity: opening passes
 * the engine text and state in the intent, typing reaches the engine on the GL thread, and forced
 * text shows in the field without counting as a change. Pressing done or closing from the engine
 * finishes the keyboard, after which edits no longer reach the engine.
 */
package com.syvitia.engine.platform;

import static com.syvitia.engine.platform.GameActivityTest.glIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.syvitia.match3.Match3TestBase;
import com.syvitia.stub.engine.EngineStub;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class KeyboardActivityTest extends Match3TestBase {

	@Test
	public void textRoundTripsThroughTheKeyboard() throws Exception {
		OpenGLES2View view = activity.mGLView;
		EngineStub.setEditBox("abc", 2, 0);
		OpenGLES2View.openIMEKeyboard(8);
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(KeyboardActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("abc", intent.getStringExtra("text"));
		assertEquals(2, intent.getIntExtra("state", 0));

		KeyboardActivity keyboard = Robolectric.buildActivity(KeyboardActivity.class, intent).setup().get();
		MainEditText field = keyboard.findViewById(R.id.editText1);
		assertSame(field, OpenGLES2View.mMainEditText);
		assertEquals("abc", field.getText().toString());
		// The cursor is placed at the end of the passed text.
		assertEquals(3, field.getSelectionStart());

		field.append("d");
		glIdle(view);
		assertEquals("abcd", EngineStub.editText());

		OpenGLES2View.forceSetText("xyz!");
		glIdle(view);
		assertEquals("xyz!", field.getText().toString());
		assertEquals(4, field.getSelectionStart());
		assertEquals("a forced text is no change", "abcd", EngineStub.editText());
		field.append("?");
		glIdle(view);
		assertEquals("xyz!?", EngineStub.editText());

		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(keyboard.isFinishing());
		EngineStub.setEditBox("", 0, 0);
		// The engine's edit box is cleared, then delayed main-thread work gets 100 ms; the engine
		// text must still be the last one typed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		glIdle(view);
		assertEquals("xyz!?", EngineStub.editText());

		OpenGLES2View.openIMEKeyboard(8);
		idle();
		keyboard = Robolectric.buildActivity(KeyboardActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		field = keyboard.findViewById(R.id.editText1);
		OpenGLES2View.closeIMEKeyboard();
		idle();
		assertTrue(keyboard.isFinishing());
		// After close the field is collapsed to zero height and no longer reports edits, so the
		// appended q never reaches the engine.
		assertEquals(0, field.getMaxHeight());
		field.append("q");
		glIdle(view);
		assertEquals("no listener after close", "xyz!?", EngineStub.editText());
	}
}

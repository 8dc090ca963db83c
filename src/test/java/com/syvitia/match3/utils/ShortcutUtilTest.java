/*
 * Expects exactly one pinned shortcut, which opens Match3Activity and is labelled with the app
 * name. After the shadow's shortcuts are cleared, a second setup pins none.
 */
package com.syvitia.match3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.syvitia.match3.Match3Activity;
import com.syvitia.match3.Match3TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowShortcutManager;

import java.util.List;

public class ShortcutUtilTest extends Match3TestBase {

	private List<ShortcutInfo> pinned() {
		return activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
	}

	@Test
	public void launcherShortcutIsAddedOnce() {
		List<ShortcutInfo> pinned = pinned();
		assertEquals(1, pinned.size());
		assertEquals(Match3Activity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
		assertEquals(activity.getString(com.syvitia.android.sweetmaker.R.string.app_name), pinned.get(0).getShortLabel());
		assertTrue(ShortcutUtil.checkShortcut(activity));

		// Clears only the shadow's shortcut list. The next setup adding nothing shows that
		// "already added" is decided by something other than that list.
		ShadowShortcutManager.reset();
		Robolectric.buildActivity(Match3Activity.class).setup();
		assertTrue(pinned().isEmpty());
	}
}

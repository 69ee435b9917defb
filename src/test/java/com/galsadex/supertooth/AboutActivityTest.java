/*
 * Robolectric tests of the about screen, which is reached from the main screen's options menu.
 * Each test builds the main screen, opens about from it, then checks the version line and that
 * both the return image and the back key finish the screen.
 */
package com.galsadex.supertooth;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.LaunchApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Before
	public void noMainScreenYet() {
		// The static instance outlives a test within one run, so it is cleared before each main
		// screen is built.
		SupertoothActivity.instance = null;
	}

	private static Activity about() throws Exception {
		SupertoothActivity main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		shadowOf(main).clickMenuItem(Menu.FIRST + 2);
		// LaunchApp.follow turns the intent the main screen started into the running about
		// activity.
		return LaunchApp.follow(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aboutShowsVersionAndReturnGoesBack() throws Exception {
		Activity about = about();
		assertEquals(about.getString(R.string.Version) + "1.0",
				((TextView) about.findViewById(R.id.textView3)).getText().toString());
		about.findViewById(R.id.imageReturn).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void backLeavesAbout() throws Exception {
		Activity about = about();
		about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(about.isFinishing());
	}
}

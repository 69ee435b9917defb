/*
 * Follows the launcher intent through LaunchApp.follow and checks which screen it ends on: the
 * help pager on a first run, with HttpService started, and the main screen once a profile row is
 * saved. It also checks that back on the splash cancels any later start, and that after the main
 * screen exits, a relaunch still leads back to it either by back or by saving a name. Each test
 * clears SupertoothActivity.instance first, so a main screen built by an earlier test is not seen.
 */
package com.galsadex.supertooth;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.galsadex.service.HttpService;
import com.galsadex.util.DatabaseHelper;
import com.galsadex.viewpager.SampleCirclesDefault;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.LaunchApp;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void noMainScreenYet() {
		SupertoothActivity.instance = null;
	}

	/**
	 * Builds the launcher intent from the package manager, so the test follows the same route a
	 * home-screen tap takes.
	 */
	private Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		return LaunchApp.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@Test
	public void launcherOpensSplashThenHelpPagerOnFirstRun() throws Exception {
		Activity screen = launch();
		assertEquals(SampleCirclesDefault.class, screen.getClass());
		assertEquals(HttpService.class.getName(),
				shadowOf(screen.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void launcherOpensMainScreenWithSavedProfile() throws Exception {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// A saved profile row is enough for the launcher to skip the help pager.
		db.insertConnect("Ann", "3");
		db.closeAll();
		assertEquals(SupertoothActivity.class, launch().getClass());
	}

	@Test
	public void backOnSplashOpensNothingLater() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Three seconds of looper time covers any delayed start the splash queued before it was
		// destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		assertNull(shadowOf(splash.get()).getNextStartedService());
	}

	@Test
	public void relaunchAfterExitLeadsBackToMainScreen() throws Exception {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		Activity help = launch();
		// Back on the help pager starts the main screen, which is built here from that intent.
		help.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ActivityController<SupertoothActivity> main = Robolectric.buildActivity(SupertoothActivity.class,
				shadowOf(help).getNextStartedActivity()).setup();
		// Only the second back press finishes the main screen, as the assert below requires.
		main.get().dispatchKeyEvent(back);
		main.get().dispatchKeyEvent(back);
		assertTrue(main.get().isFinishing());
		main.pause().stop().destroy();

		Activity again = launch();
		// Exiting saved no profile, so the launcher shows the help pager again, and back still
		// leads to the main screen.
		assertEquals(SampleCirclesDefault.class, again.getClass());
		again.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(SupertoothActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		again = launch();
		((ViewPager) again.findViewById(R.id.pager)).setCurrentItem(2, false);
		again.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity profile = LaunchApp.follow(shadowOf(again).getNextStartedActivity());
		((EditText) profile.findViewById(R.id.editText1)).setText("Ann");
		profile.findViewById(R.id.sure).performClick();
		assertEquals(SupertoothActivity.class.getName(),
				shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}
}

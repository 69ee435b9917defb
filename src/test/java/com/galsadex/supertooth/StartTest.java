package com.galsadex.supertooth;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.galsadex.service.HttpService;
import com.galsadex.util.DatabaseHelper;
import com.galsadex.viewpager.SampleCirclesDefault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.LaunchApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
		db.insertConnect("Ann", "3");
		db.closeAll();
		assertEquals(SupertoothActivity.class, launch().getClass());
	}
}

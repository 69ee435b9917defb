package com.galsadex.supertooth;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.galsadex.viewpager.SampleCirclesDefault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.LaunchApp;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensSplashThenHelpPagerOnFirstRun() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity screen = LaunchApp.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertEquals(SampleCirclesDefault.class, screen.getClass());
	}
}

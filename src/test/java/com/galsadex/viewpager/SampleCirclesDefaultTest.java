/*
 * Checks the help pager: three pages, a CirclePageIndicator whose filled circle follows the page,
 * a random-page menu item, and a close button on page three that survives recreation and opens the
 * profile screen. filledCircleX draws the indicator into a bitmap and finds the filled circle's
 * centre on the middle row. pageTo idles and redraws repeatedly, so scrolling and indicator
 * updates settle before anything is measured. Native graphics make the drawn pixels real.
 */
package com.galsadex.viewpager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.galsadex.supertooth.R;
import com.galsadex.supertooth.SupertoothActivity;
import com.galsadex.supertooth.UserInfoActivity;

import java.time.Duration;

import host.LaunchApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SampleCirclesDefaultTest {

	@Before
	public void noMainScreenYet() {
		SupertoothActivity.instance = null;
	}

	private Activity firstRun() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		return LaunchApp.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Centre x of the filled (fillColor) circle as the indicator draws it. */
	private static int filledCircleX(CirclePageIndicator indicator) {
		// Draws at the view's own size, so pixel x matches the indicator's coordinates.
		Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(bitmap));
		int y = indicator.getHeight() / 2;
		int first = -1, last = -1;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			// An exact ARGB match counts only the filled circle's pixels; the average of its first
			// and last hit is its centre.
			if (bitmap.getPixel(x, y) == 0xFF33B5E5) {
				last = x;
				if (first < 0) first = x;
			}
		}
		assertTrue("no filled circle drawn", first >= 0);
		return (first + last) / 2;
	}

	private static void pageTo(ViewPager pager, int page) {
		pager.setCurrentItem(page);
		// Twenty rounds of one second of looper time plus a full redraw let the page scroll finish
		// and the indicator repaint.
		for (int i = 0; i < 20; i++) {
			idle();
			pager.getRootView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		}
	}

	@Test
	public void helpFromMenuShowsThreePagesWithIndicatorFollowingAndRandomPage() throws Exception {
		SupertoothActivity main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		// Menu.FIRST + 1 is the help entry on the main screen.
		shadowOf(main).clickMenuItem(Menu.FIRST + 1);
		Activity help = LaunchApp.follow(shadowOf(main).getNextStartedActivity());
		assertEquals(SampleCirclesDefault.class, help.getClass());
		ViewPager pager = (ViewPager) help.findViewById(R.id.pager);
		CirclePageIndicator indicator = (CirclePageIndicator) help.findViewById(R.id.indicator);
		assertEquals(3, pager.getAdapter().getCount());
		int first = filledCircleX(indicator);
		// Converts 3 * 8 dp to pixels; each page should move the filled circle by one step, within
		// 1 pixel.
		float step = 3 * 8 * help.getResources().getDisplayMetrics().density;

		pageTo(pager, 2);
		assertTrue(help.findViewById(R.id.button1).isShown());
		// Page 2 puts the circle two steps right of page 0, and the close button is visible there.
		assertEquals(first + 2 * step, filledCircleX(indicator), 1);

		shadowOf(help).clickMenuItem(R.id.random);
		// The toast names the chosen page, which the pager and the indicator must then agree with.
		int page = Integer.parseInt(ShadowToast.getTextOfLatestToast().toString().replace("Changing to page ", ""));
		pageTo(pager, pager.getCurrentItem());
		assertEquals(page, pager.getCurrentItem());
		assertEquals(first + page * step, filledCircleX(indicator), 1);
	}

	@Test
	public void thirdPageKeepsItsCloseButtonWhenTheScreenIsRecreated() throws Exception {
		ActivityController<SampleCirclesDefault> help = Robolectric.buildActivity(SampleCirclesDefault.class).setup();
		pageTo((ViewPager) help.get().findViewById(R.id.pager), 2);
		// Recreating rebuilds the pager, so the test pages to 2 again before checking the close
		// button.
		help.recreate();
		pageTo((ViewPager) help.get().findViewById(R.id.pager), 2);
		assertTrue(help.get().findViewById(R.id.button1).isShown());
		help.get().findViewById(R.id.button1).performClick();
		idle();
		assertEquals(UserInfoActivity.class.getName(),
				shadowOf(help.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backOnFirstRunOpensMainScreen() throws Exception {
		Activity help = firstRun();
		help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// On a first run, back finishes the help pager and starts the main screen.
		assertTrue(help.isFinishing());
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(SupertoothActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void closeOnThirdPageOpensProfile() throws Exception {
		Activity help = firstRun();
		pageTo((ViewPager) help.findViewById(R.id.pager), 2);
		help.findViewById(R.id.button1).performClick();
		idle();
		// Close on page three finishes the help pager and opens the profile screen.
		assertTrue(help.isFinishing());
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
	}
}

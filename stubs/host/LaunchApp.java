/*
 * Host stand-in, not app code: starts the app as a launcher would, under Robolectric. It resolves
 * the manifest's launcher intent, runs that activity, lets the main looper run (the splash waits
 * 2 s), follows every activity that is started in turn, then prints the screen it ends on with its
 * visible texts and saves a PNG of it as target/screen.png.
 *
 *   mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false [-Dprofile=Name:digit]
 *
 * -Dprofile saves a profile first (as an earlier run of the profile screen would), so that the
 * start opens the main screen instead of the help pager.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galsadex.util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		String profile = System.getProperty("profile", "");
		if (profile.contains(":")) {
			new DatabaseHelper(app).insertConnect(profile.split(":")[0], profile.split(":")[1]);
		}
		Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : texts(screen.getWindow().getDecorView(), new ArrayList<String>())) {
			System.out.println("  " + text);
		}
		File png = new File("target/screen.png");
		save(screen.getWindow().getDecorView(), png);
		System.out.println("Saved " + png.getAbsolutePath());
	}

	/** The controller of the screen that follow ended on, to take it through pause and resume. */
	public static ActivityController<? extends Activity> controller;

	/** Runs the activity of the intent, and the next one it starts, until none is started. */
	public static Activity follow(Intent intent) throws Exception {
		Activity activity = null;
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			controller = Robolectric.buildActivity(type, intent).setup();
			activity = controller.get();
			// Each screen gets a fixed 3 s of main-looper time before the next started activity is
			// read. On a device, a start posted later still opens its screen; here such a start is
			// missed.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
			intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		}
		return activity;
	}

	static List<String> texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	/** Lays the view out at a phone's size and draws it into a PNG file. */
	public static void save(View view, File file) throws Exception {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

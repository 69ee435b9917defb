/*
 * Checks the profile screen: picking one of nine avatars, saving a name, refusing an empty name,
 * inserting on the first save and updating later, and what cancel and back leave in the database.
 * rows reads every saved row back through DatabaseHelper, so each assert sees exactly what was
 * stored. Native graphics give decoded bitmaps real pixels to compare.
 */
package com.galsadex.supertooth;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.galsadex.util.DatabaseHelper;

import java.time.Duration;

import host.LaunchApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest {

	@Before
	public void noMainScreenYet() {
		SupertoothActivity.instance = null;
	}

	private static void idle() {
		// One second of looper time lets the avatar click's posted work run before the preview is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static Activity profile() throws Exception {
		return LaunchApp.follow(new android.content.Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
	}

	private static void save(Activity profile, String name) {
		((EditText) profile.findViewById(R.id.editText1)).setText(name);
		profile.findViewById(R.id.sure).performClick();
	}

	/** The saved rows as "NAME:PIC", one after another. */
	private static String rows() {
		// Opens a fresh helper per call and closes it, so each read sees what the app has
		// committed.
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		Cursor cursor = db.queryConnect();
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(cursor.getString(cursor.getColumnIndex("NAME"))).append(':')
					.append(cursor.getString(cursor.getColumnIndex("PIC"))).append(' ');
		}
		db.closeAll();
		// The trim drops the trailing space; with no rows the result is "".
		return rows.toString().trim();
	}

	@Test
	public void settingsMenuPicksAvatarAndSavesName() throws Exception {
		SupertoothActivity main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		// Menu.FIRST is the settings entry that opens the profile screen.
		shadowOf(main).clickMenuItem(Menu.FIRST);
		Activity profile = LaunchApp.follow(shadowOf(main).getNextStartedActivity());
		GridView grid = (GridView) profile.findViewById(R.id.gridView1);
		assertEquals(9, grid.getAdapter().getCount());
		((ViewGroup) grid.getAdapter().getView(4, null, grid)).getChildAt(0).performClick();
		idle();
		ImageView preview = (ImageView) profile.findViewById(R.id.imageView1);
		Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		Bitmap image5 = BitmapFactory.decodeResource(profile.getResources(), R.drawable.image5);
		// Compares only the centre pixel, so a scaled copy of image5 still matches.
		assertEquals(image5.getPixel(image5.getWidth() / 2, image5.getHeight() / 2),
				shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

		save(profile, "Ann");
		assertEquals(profile.getString(R.string.content_save_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Ann:4", rows());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		Activity profile = profile();
		save(profile, "");
		assertEquals(profile.getString(R.string.content_not_null), ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());
		// A refused save writes no row and leaves the screen open.
		assertEquals("", rows());
	}

	@Test
	public void firstSaveInsertsLaterSavesUpdate() throws Exception {
		Activity first = profile();
		save(first, "Ann");
		assertEquals(SupertoothActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		Activity again = profile();
		// A second opening fills in the saved name, and saving again replaces the single row; no
		// avatar was picked, so PIC is 0.
		assertEquals("Ann", ((EditText) again.findViewById(R.id.editText1)).getText().toString());
		save(again, "Bob");
		assertEquals("Bob:0", rows());
	}

	@Test
	public void cancelKeepsTypedNameUnsavedBackWithEmptyNameStoresDeviceModel() throws Exception {
		Activity cancelled = profile();
		((EditText) cancelled.findViewById(R.id.editText1)).setText("Ann");
		cancelled.findViewById(R.id.cancel).performClick();
		// Cancel writes nothing, even though a name was typed.
		assertEquals("", rows());
		assertEquals(SupertoothActivity.class.getName(),
				shadowOf(cancelled).getNextStartedActivity().getComponent().getClassName());
		Activity profile = profile();
		profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back with an empty name stores the device model as the name, with PIC 0.
		assertEquals(android.os.Build.MODEL + ":0", rows());
		assertEquals(SupertoothActivity.class.getName(),
				shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}
}

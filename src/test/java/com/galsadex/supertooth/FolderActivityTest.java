package com.galsadex.supertooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.galsadex.util.ConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {
	private File root;
	private SupertoothActivity main;
	private FolderActivity folder;

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		root.mkdirs();
	}

	@After
	public void endSession() {
		new ConnectionManager().reset();
		new BluetoothConfig().setTransferPath(null);
	}

	private File file(File dir, String name, String text) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return f;
	}

	/** The main screen, then the folder tab as the user touches it. */
	private void openFolderTab() {
		main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		main.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
		folder = (FolderActivity) main.getLocalActivityManager().getCurrentActivity();
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = folder.gridView;
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
	}

	private List<String> titles() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < folder.gridView.getChildCount(); i++) {
			out.add(((TextView) folder.gridView.getChildAt(i).findViewById(R.id.f_title)).getText().toString());
		}
		return out;
	}

	private List<Integer> icons() {
		List<Integer> out = new ArrayList<Integer>();
		for (int i = 0; i < folder.gridView.getChildCount(); i++) {
			ImageView icon = (ImageView) folder.gridView.getChildAt(i).findViewById(R.id.f_icon);
			out.add(shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());
		}
		return out;
	}

	private void tap(String title) {
		int i = titles().indexOf(title);
		folder.gridView.performItemClick(folder.gridView.getChildAt(i), i, i);
		idle();
	}

	private void choose(String item) {
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf(item));
		idle();
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void answer(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	@Test
	public void browseListsFoldersFirstEntersAndGoesUp() throws Exception {
		file(root, "b.jpg", "x");
		file(root, "a.txt", "x");
		new File(root, "zdir").mkdirs();
		file(new File(root, "adir"), "in.mp3", "x");
		openFolderTab();
		assertEquals(Arrays.asList("Up", "adir", "zdir", "a.txt", "b.jpg"), titles());
		assertEquals(Arrays.asList(R.drawable.upper, R.drawable.folder, R.drawable.folder, R.drawable.file,
				R.drawable.image), icons());
		tap("adir");
		assertEquals(Arrays.asList("Up", "in.mp3"), titles());
		assertEquals(R.drawable.audio, (int) icons().get(1));
		tap("Up");
		assertEquals(Arrays.asList("Up", "adir", "zdir", "a.txt", "b.jpg"), titles());
	}

	@Test
	public void goingUpReturnsToWhereTheListStood() throws Exception {
		for (int i = 10; i < 90; i++) {
			new File(root, "d" + i).mkdirs();
		}
		openFolderTab();
		folder.gridView.smoothScrollToPosition(60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		idle();
		int stood = folder.gridView.getFirstVisiblePosition();
		assertTrue(stood > 0);
		tap("d60");
		assertEquals(Arrays.asList("Up"), titles());
		tap("Up");
		assertEquals(stood, folder.gridView.getFirstVisiblePosition());
		assertEquals("d" + (stood + 9), titles().get(0));
	}
}

/*
 * Drives the main screen's pictures tab against a fake media store and a temp external-storage
 * folder, and checks the header counts, page switching, the grids, the item menu (send, open,
 * delete) and the hold-to-preview, shake-to-send gesture. makePictures writes real PNG files and
 * registers each as a media row before any screen opens, so openPictureTab's background loads find
 * them. cleanUp clears the shared ConnectionManager and BluetoothConfig state and deletes the
 * folder, so one test's link or files never reach the next. Sends are checked from the receiving
 * end: connectPeer opens a loopback ServerSocket for the app to connect to, and read decodes each
 * frame as name, length and bytes. waitFor polls while idling the main looper, because loads and
 * sends finish off the test thread.
 */
package com.galsadex.supertooth;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.galsadex.util.ConnectionManager;
import com.galsadex.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import host.MediaStoreProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureTabTest {
	/**
	 * Temp folder set as the external storage directory; every picture path is built under it.
	 */
	private File sd;
	private File shot;
	private File saved;
	private PictureActivity pics;
	private CameraPictureActivity camera;
	private AllPictureActivity all;
	/**
	 * Loopback server for Wi-Fi sends; it stays null unless connectPeer ran, which is why cleanUp
	 * checks it.
	 */
	private ServerSocket peer;

	@Before
	public void makePictures() throws Exception {
		// Routes content-resolver inserts and queries for the "media" authority, which MediaStore
		// URIs use, to the host provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// The app lowercases picture paths (the phone's card ignores case), so the card is a
		// lowercase folder.
		sd = Files.createTempDirectory("sdcard").toFile();
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// shot lies under dcim/camera, so it belongs on both pages; saved lies under download, so
		// it shows only on the all page.
		shot = picture("dcim/camera/shot.png", 40, 300);
		saved = picture("download/saved.png", 30, 20);
	}

	@After
	public void cleanUp() throws Exception {
		// These objects keep state across instances (tests set it through fresh ones and the app
		// reads it), so a link left set here would carry into the next test.
		new ConnectionManager().reset();
		new BluetoothConfig().setLinkState(null);
		new BluetoothConfig().setSocket(null);
		if (peer != null) {
			peer.close();
		}
		// Reverse path order puts "a/b" before "a", so each folder is already empty when it is
		// deleted.
		Files.walk(sd.toPath()).map(java.nio.file.Path::toFile).sorted((a, b) -> b.compareTo(a))
				.forEach(File::delete);
	}

	@Test
	public void headersCountExistingPicturesAndPagesSwitchByTapOrSwipe() throws Exception {
		// gone.png gets a media row but no file, so the expected "1 2" rather than "2 2" shows
		// that counts include only files that exist.
		register(new File(sd, "dcim/camera/gone.png"));
		openPictureTab(1, 2);
		assertEquals("1 2", counts());
		pics.findViewById(R.id.layout2).performClick();
		assertEquals(1, pics.viewPager.getCurrentItem());
		// pagerIndex runs one ahead of the pager item: item 1 gives 2.
		assertEquals(2, PictureActivity.pagerIndex);
		assertEquals(Color.parseColor("#0000FF"), ((TextView) pics.findViewById(R.id.text2)).getCurrentTextColor());
		// Dragging from x 20 to x 300 moves right, which pulls the previous page back into view.
		swipe(pics.viewPager, 20, 300);
		assertEquals(0, pics.viewPager.getCurrentItem());
		assertEquals(1, PictureActivity.pagerIndex);
		assertEquals(Color.parseColor("#0000FF"), ((TextView) pics.findViewById(R.id.text1)).getCurrentTextColor());
	}

	@Test
	public void gridsShowThumbnailsNamesAndSizes() throws Exception {
		openPictureTab(1, 2);
		View cell = grid(camera).getChildAt(0);
		assertEquals("shot.png", text(cell, R.id.f_title));
		assertEquals(FileUtils.formatSize(shot), text(cell, R.id.f_text));
		// The 40x300 picture comes out as a thumbnail 100 pixels high.
		assertEquals(100, thumbnail(cell).getHeight());
		assertEquals("shot.png saved.png", names(grid(all)));
		assertEquals(FileUtils.formatSize(saved), text(grid(all).getChildAt(1), R.id.f_text));
	}

	@Test
	public void cameraPageHoldsDcimPicturesAndHiddenPathsAreSkipped() throws Exception {
		// A folder starting with a dot is skipped on both pages, and copy.png, whose dcim folder
		// sits below download, counts only on the all page, giving counts 1 and 3.
		picture("dcim/.thumbnails/hidden.png", 10, 10);
		picture("download/dcim/copy.png", 10, 10);
		openPictureTab(1, 3);
		assertEquals("shot.png", names(grid(camera)));
		assertEquals("shot.png saved.png copy.png", names(grid(all)));
	}

	@Test
	public void openHandsPictureToViewer() throws Exception {
		openPictureTab(1, 2);
		// Menu item 1 is open; the viewer intent carries the file URI and the image type.
		tap(camera, 0, 1);
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(shot), viewer.getData());
		assertEquals("image/*", viewer.getType());
	}

	@Test
	public void deleteAsksThenDropsPictureFromBothPagesAndCounts() throws Exception {
		openPictureTab(1, 2);
		tap(camera, 0, 2);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm message ends with the file's name and a question mark.
		assertTrue(shadowOf(ask).getMessage().toString().endsWith("shot.png?"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the UI updates the delete posts, so the grids, counts and toast below are current.
		idle();
		assertFalse(shot.exists());
		assertEquals(0, grid(camera).getChildCount());
		assertEquals("saved.png", names(grid(all)));
		assertEquals("0 1", counts());
		assertEquals(pics.getString(R.string.delete_compelet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteOnAllPageDropsCameraPictureAndPreviewFollowsTheGrid() throws Exception {
		openPictureTab(1, 2);
		tap(all, 0, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, grid(camera).getChildCount());
		assertEquals("0 1", counts());
		View cell = grid(all).getChildAt(0);
		assertEquals("saved.png", text(cell, R.id.f_title));
		// After the delete, holding the first cell must preview saved.png's own bitmap, which
		// shows the preview reads from the grid as it now stands.
		hold(grid(all), cell);
		assertSame(thumbnail(cell), preview(all));
	}

	@Test
	public void sendFromMenuReachesWifiPeer() throws Exception {
		connectPeer();
		openPictureTab(1, 2);
		// Menu item 0 is send; receive then blocks in accept for at most 5 s.
		tap(camera, 0, 0);
		receive(shot);
		waitFor(() -> ShadowToast.showedToast(camera.getString(R.string.file_transfer_complete)));
		// The start toast must appear as well as the completion toast.
		assertTrue(ShadowToast.showedToast(camera.getString(R.string.begin_to_transfer_files)));
	}

	@Test
	public void sendOnAllPageReachesBluetoothPeer() throws Exception {
		// Under Robolectric this socket records what the app writes in its output stream sink, and
		// read decodes it directly.
		BluetoothSocket link = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
				.createRfcommSocketToServiceRecord(BluetoothConfig.SPP_UUID);
		new BluetoothConfig().setSocket(link);
		new BluetoothConfig().setLinkState("success");
		openPictureTab(1, 2);
		pics.findViewById(R.id.layout2).performClick();
		// Position 1 on the all page is saved.png, after shot.png.
		tap(all, 1, 0);
		read(new DataInputStream(shadowOf(link).getOutputStreamSink()), saved);
		waitFor(() -> ShadowToast.showedToast(all.getString(R.string.file_transfer_complete)));
	}

	@Test
	public void bluetoothSendOnDroppedLinkFailsOnBothPagesAndFreesTheNext() throws Exception {
		BluetoothSocket link = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
				.createRfcommSocketToServiceRecord(BluetoothConfig.SPP_UUID);
		new BluetoothConfig().setSocket(link);
		new BluetoothConfig().setLinkState("success");
		// The peer has dropped the link: every write fails.
		shadowOf(link).getOutputStreamSink().close();
		openPictureTab(1, 2);
		tap(camera, 0, 0);
		// Waits until the page clears busy and shows exactly one toast, so the failure toast is
		// the latest one.
		waitFor(() -> !camera.busy && ShadowToast.shownToastCount() == 1);
		assertEquals(camera.getString(R.string.file_transfer_fail), ShadowToast.getTextOfLatestToast());
		pics.findViewById(R.id.layout2).performClick();
		tap(all, 1, 0);
		waitFor(() -> !all.busy && ShadowToast.shownToastCount() == 2);
		assertEquals(all.getString(R.string.file_transfer_fail), ShadowToast.getTextOfLatestToast());
		// The failed sends must not leave the session marked as transferring, or later sends would
		// stay blocked.
		assertFalse(new ConnectionManager().isTransferring());
	}

	@Test
	public void holdShowsPreviewShakeSendsAndLiftingClosesIt() throws Exception {
		connectPeer();
		openPictureTab(1, 2);
		SensorManager sensors = (SensorManager) all.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		pics.findViewById(R.id.layout2).performClick();
		View cell = grid(all).getChildAt(1);
		hold(grid(all), cell);
		assertTrue(all.popup.isShowing());
		assertSame(thumbnail(cell), preview(all));
		// A first reading at rest sets the baseline the next reading is compared with.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 0 }).build());
		// The detector times readings by the clock: the next one comes 100 ms later.
		Thread.sleep(100);
		// Both the wall clock and the looper clock move on by 100 ms, so the gap is 100 ms
		// whichever one the detector reads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A change of 300 on each axis over 100 ms is far beyond the speed of 2000 that
		// ShakeDetectorTest needs for a shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 300, 300, 300 }).build());
		receive(saved);
		// Lifting the finger must close the popup and unregister the detector, so later motion
		// sends nothing.
		touch(grid(all), MotionEvent.ACTION_UP, cell);
		assertFalse(all.popup.isShowing());
		assertFalse(shadowOf(sensors).hasListener(all.shakeDetector));
	}

	/** Opens the main screen's pictures tab and waits for the two grids to load. */
	private void openPictureTab(int cameraPictures, int allPictures) throws Exception {
		// setup runs the activity through create, start and resume; tab 1 is the pictures tab.
		SupertoothActivity main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		// "pic", "A" and "B" are the ids the screens use for their embedded activities; camera is
		// "A" and all is "B".
		pics = (PictureActivity) main.getLocalActivityManager().getActivity("pic");
		camera = (CameraPictureActivity) pics.activityManager.getActivity("A");
		all = (AllPictureActivity) pics.activityManager.getActivity("B");
		// The grids fill in the background, so the tab is ready only once both child counts match.
		waitFor(() -> grid(camera).getChildCount() == cameraPictures && grid(all).getChildCount() == allPictures);
	}

	private File picture(String path, int width, int height) throws Exception {
		File file = new File(sd, path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		register(file);
		return file;
	}

	/**
	 * Inserts the columns a media row carries for an image; a missing file gets size 0.
	 */
	private static void register(File file) {
		ContentValues row = new ContentValues();
		row.put("_data", file.getPath());
		row.put("_display_name", file.getName());
		row.put("_size", file.length());
		row.put("title", file.getName());
		row.put("mime_type", "image/png");
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	/** The peer as the Wi-Fi handshake leaves it: host, link state "success", port. */
	private void connectPeer() throws Exception {
		// Port 0 picks a free port, with a backlog of 1 on loopback only; the 5 s timeout makes
		// accept fail instead of hanging the test.
		peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		peer.setSoTimeout(5000);
		ConnectionManager session = new ConnectionManager();
		session.setHost("127.0.0.1");
		session.setLinkState("success");
		// The app learns the port chosen by the system from the session, together with host and
		// link state.
		session.setPort(peer.getLocalPort());
	}

	private void receive(File picture) throws Exception {
		Socket link = peer.accept();
		link.setSoTimeout(5000);
		read(new DataInputStream(link.getInputStream()), picture);
		link.close();
	}

	/** Reads one frame as the peer does: name, size, bytes. */
	private static void read(DataInputStream in, File picture) throws Exception {
		assertEquals(picture.getName(), in.readUTF());
		// The length arrives as a long and is cast to an int for the array, which fits the small
		// test pictures.
		byte[] bytes = new byte[(int) in.readLong()];
		in.readFully(bytes);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), bytes);
	}

	private static GridView grid(android.app.Activity page) {
		return (GridView) page.findViewById(R.id.gridview);
	}

	/** The header counts, camera then all. */
	private String counts() {
		// text3 is the camera count and text4 the all count, joined as "camera all", for example
		// "1 2".
		return text(pics.getWindow().getDecorView(), R.id.text3) + " " + text(pics.getWindow().getDecorView(), R.id.text4);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String names(GridView grid) {
		String[] names = new String[grid.getChildCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = text(grid.getChildAt(i), R.id.f_title);
		}
		return String.join(" ", Arrays.asList(names));
	}

	private static Bitmap thumbnail(View cell) {
		return ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.f_icon)).getDrawable()).getBitmap();
	}

	private static Bitmap preview(AllPictureActivity page) {
		ImageView image = (ImageView) page.popup.getContentView().findViewById(R.id.imageView1);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/** Taps the cell at position and picks menu item (0 send, 1 open, 2 delete). */
	private static void tap(android.app.Activity page, int position, int item) {
		GridView grid = grid(page);
		// Uses position as the item id too, then picks the menu entry from the dialog the click
		// opened.
		grid.performItemClick(grid.getChildAt(position), position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	private static void hold(GridView grid, View cell) {
		touch(grid, MotionEvent.ACTION_DOWN, cell);
		// One second of looper time runs the long-press callback the down event scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void touch(GridView grid, int action, View cell) {
		long now = SystemClock.uptimeMillis();
		// 5 pixels in from the cell's corner, so the touch lands inside the cell.
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, cell.getLeft() + 5, cell.getTop() + 5, 0));
	}

	private static void swipe(View pager, float fromX, float toX) {
		long start = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// Ten moves 10 ms apart, each a further tenth of the way; from 20 to 300 the third move is
		// at x 104.
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, y, 0));
		}
		// The up event at 110 ms ends the drag and lets the pager settle on a page.
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, toX, y, 0));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background loads and sends finish, within 5 s. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 10 ms give the 5 s limit; the final assert turns a timeout into a failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}

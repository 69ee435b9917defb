/*
 * Drives the folder tab of the main screen the way a user would, under Robolectric, and checks
 * listing, menus, file operations, the folder picker, and sending over Wi-Fi or Bluetooth. Each
 * test builds SupertoothActivity, clicks the fourth tab and reaches the embedded FolderActivity
 * through the local activity manager. The helpers then tap, hold, pick dialog items and press
 * buttons, idling the main looper and laying the grid out again after each step so its children
 * match the new listing. Sends go to a loopback ServerSocket or a shadow Bluetooth socket. The
 * session state in ConnectionManager and BluetoothConfig is set through fresh instances and
 * cleared after each test.
 */
package com.galsadex.supertooth;

import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.galsadex.util.ConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {
	/**
	 * Shadow external storage directory; every path given to the helpers is relative to it.
	 */
	private File root;
	private SupertoothActivity main;
	private FolderActivity folder;

	@Before
	public void mount() {
		// Set before any activity is built, so everything a test builds starts from mounted
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
	}

	@After
	public void endSession() {
		// The tests set the session through new instances and the activity then uses it, so this
		// state outlives one test; clearing it keeps a link state or socket from reaching the next
		// test.
		new ConnectionManager().reset();
		new BluetoothConfig().setLinkState(null);
		new BluetoothConfig().setSocket(null);
	}

	/**
	 * Creates missing parent folders and overwrites any existing file, writing the text as UTF-8.
	 */
	private File file(String path, String text) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(root, path).toPath()), "UTF-8");
	}

	/** The main screen, then the folder tab as the user touches it. */
	private void openFolderTab() {
		// The tab is opened by clicking its view rather than by setting the current tab, so the
		// tab widget's own click path runs; index 3 is the fourth and last tab.
		main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		main.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
		// The folder screen is an activity embedded in the tab host, so it is reached through the
		// host's local activity manager rather than built on its own.
		folder = (FolderActivity) main.getLocalActivityManager().getCurrentActivity();
		idle();
	}

	private void idle() {
		// Runs work posted to the main thread first, so the grid is laid out against the adapter's
		// latest contents.
		shadowOf(Looper.getMainLooper()).idle();
		lay(folder.gridView);
	}

	private static void lay(GridView grid) {
		// A GridView creates child views only during layout, so without this getChildAt sees stale
		// or no cells; the fixed 480x800 size keeps the number of visible cells the same on every
		// run.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
	}

	/**
	 * Reads only the child views that exist, that is the cells laid out on screen, not every
	 * adapter entry.
	 */
	private static List<String> titles(GridView grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			out.add(((TextView) grid.getChildAt(i).findViewById(R.id.f_title)).getText().toString());
		}
		return out;
	}

	private List<String> titles() {
		return titles(folder.gridView);
	}

	private static int icon(View view) {
		// Gives the drawable resource the shown bitmap was decoded from; the view must be an
		// ImageView holding a BitmapDrawable, or the casts throw.
		return shadowOf(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()).getCreatedFromResId();
	}

	private void tap(String title) {
		tap(folder.gridView, title);
		idle();
	}

	private static void tap(GridView grid, String title) {
		// The index among the laid-out children is passed both as the view index and as the
		// adapter position.
		int i = titles(grid).indexOf(title);
		grid.performItemClick(grid.getChildAt(i), i, i);
		lay(grid);
	}

	/** A finger put on the item and held past the long-press time, or lifted from it. */
	private void touch(int action, String title) {
		// The event is placed at the centre of the cell, in the grid's own coordinates, so the
		// grid's hit test lands on that cell.
		View cell = folder.gridView.getChildAt(titles().indexOf(title));
		long now = SystemClock.uptimeMillis();
		folder.gridView.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
				cell.getLeft() + cell.getWidth() / 2, cell.getTop() + cell.getHeight() / 2, 0));
		// Moving the looper clock ahead one second lets a DOWN outlast the long-press timeout, so
		// it turns into a hold; an UP then ends that hold.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void choose(String item) {
		ShadowAlertDialog menu = shadowOf(dialog());
		// Finds the item by its label, so the tests depend on the menu's wording and not on its
		// order.
		menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf(item));
		idle();
	}

	private AlertDialog dialog() {
		// Null until a dialog has been shown in the test; one test relies on this to prove a hold
		// opened no menu.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private EditText edit(int id) {
		return (EditText) dialog().findViewById(id);
	}

	private String text(int id) {
		return edit(id).getText().toString();
	}

	private void yes() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Browse in the copy or move dialog: the picker opens, the user goes into target and taps button. */
	private void browse(int browseId, String target, int button) {
		// Pressing Browse starts the picker for a result; the shadow of the host activity records
		// that request, so the test can build the picker from the same intent.
		dialog().findViewById(browseId).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		FolderSelectActivity picker = Robolectric.buildActivity(FolderSelectActivity.class, request.intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		lay(grid);
		// The root also holds plain files in the copy test, so this also shows that the picker
		// starts at the root and lists folders only.
		assertEquals(Arrays.asList("Up", "dest"), titles(grid));
		tap(grid, target);
		// This is either the Here button or the Cancel button; either one must finish the picker,
		// and its result code and intent are then passed back below.
		picker.findViewById(button).performClick();
		assertTrue(picker.isFinishing());
		// the host hands the picker's result to the tab's parent under the tab's id
		ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult", from(String.class, "folder"),
				from(int.class, request.requestCode), from(int.class, shadowOf(picker).getResultCode()),
				from(Intent.class, shadowOf(picker).getResultIntent()), from(ComponentCaller.class, null),
				from(String.class, "result"));
	}

	private ServerSocket peer() throws Exception {
		// A small receive buffer makes a large send fill the socket and block until the test
		// reads, which keeps a send running for as long as a test needs it.
		ServerSocket peer = new ServerSocket();
		peer.setReceiveBufferSize(4096);
		// Bounds accept() to five seconds, so a send that never connects fails the test instead of
		// hanging it.
		peer.setSoTimeout(5000);
		// Port 0 takes a free ephemeral port on loopback; the session below is pointed at
		// whichever port was bound.
		peer.bind(new InetSocketAddress("127.0.0.1", 0));
		// the session that the Wi-Fi handshake leaves
		ConnectionManager session = new ConnectionManager();
		session.setLinkState("success");
		session.setHost("127.0.0.1");
		session.setPort(peer.getLocalPort());
		return peer;
	}

	/** What the peer reads: name, size, then the bytes. */
	private static String receive(InputStream in, String name) throws Exception {
		DataInputStream data = new DataInputStream(in);
		// readUTF reads a two-byte length and then modified UTF-8; readLong reads eight big-endian
		// bytes, which are cast to int for the buffer.
		assertEquals(name, data.readUTF());
		byte[] bytes = new byte[(int) data.readLong()];
		data.readFully(bytes);
		return new String(bytes, "UTF-8");
	}

	private void sendEnds() throws Exception {
		// The send runs off the main thread, so the flag is polled for up to 500 × 10 ms = 5 s
		// before the test fails.
		for (int i = 0; i < 500 && folder.sending; i++) {
			Thread.sleep(10);
		}
		assertFalse(folder.sending);
		// The toasts and broadcasts posted when the send ends run only once the looper idles.
		idle();
	}

	private List<String> progress() {
		List<String> out = new ArrayList<String>();
		// Reads every broadcast recorded on the application, in order, and keeps the progress
		// value of each download broadcast.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.galsadex.download".equals(sent.getAction())) {
				out.add(sent.getStringExtra("down"));
			}
		}
		return out;
	}

	@Test
	public void browseShowsFoldersFirstWithTypeIconsAndUpReturnsToWhereTheListStood() throws Exception {
		file("b.jpg", "x");
		file("a.txt", "x");
		file("adir/in.mp3", "x");
		// Eighty folders overflow the 800-pixel grid so it can scroll. Their two-digit names sort
		// the same way as the numbers, so the cell at adapter position p (Up is at 0) is d(p+9).
		for (int i = 10; i < 90; i++) {
			new File(root, "many/d" + i).mkdirs();
		}
		openFolderTab();
		// The Up cell comes first, then the folders, then the files, each group sorted by name.
		assertEquals(Arrays.asList("Up", "adir", "many", "a.txt", "b.jpg"), titles());
		List<Integer> icons = new ArrayList<Integer>();
		for (int i = 0; i < 5; i++) {
			icons.add(icon(folder.gridView.getChildAt(i).findViewById(R.id.f_icon)));
		}
		assertEquals(Arrays.asList(R.drawable.upper, R.drawable.folder, R.drawable.folder, R.drawable.file,
				R.drawable.image), icons);
		tap("adir");
		assertEquals(Arrays.asList("Up", "in.mp3"), titles());
		tap("Up");
		tap("many");
		folder.gridView.smoothScrollToPosition(60);
		// Advancing the clock two seconds lets the smooth-scroll animation finish before the
		// position is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		idle();
		int stood = folder.gridView.getFirstVisiblePosition();
		assertTrue(stood > 0);
		// The fifth visible cell is one of the empty dN folders, so only Up is listed inside it.
		tap(titles().get(4));
		assertEquals(Arrays.asList("Up"), titles());
		tap("Up");
		// Going Up restores the scroll position: if stood is 20, the first cell is the item at
		// position 20, which is d29.
		assertEquals("d" + (stood + 9), titles().get(0));
		// After the restore the Up cell is scrolled out of view and titles() would not find it, so
		// the grid goes back to the top before the next tap.
		folder.gridView.setSelection(0);
		idle();
		tap("Up");
		assertEquals(Arrays.asList("Up", "adir", "many", "a.txt", "b.jpg"), titles());
	}

	@Test
	public void fileMenuOffersSixActionsAndOpensInAViewerFolderMenuDeletes() throws Exception {
		File pic = file("p.jpg", "x");
		new File(root, "dir").mkdirs();
		openFolderTab();
		// Holding the Up cell and letting go must not open any menu; dialog() stays null.
		touch(MotionEvent.ACTION_DOWN, "Up");
		touch(MotionEvent.ACTION_UP, "Up");
		assertNull(dialog());
		tap("p.jpg");
		assertEquals("p.jpg", shadowOf(dialog()).getTitle().toString());
		assertEquals("[Send, Open, Copy, Delete, Move, Rename]", Arrays.toString(shadowOf(dialog()).getItems()));
		choose("Open");
		// The viewer intent is recorded on the application's shadow, not on the tab's activity.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(pic), view.getData());
		// The MIME type follows the .jpg extension.
		assertEquals("image/*", view.getType());
		touch(MotionEvent.ACTION_DOWN, "dir");
		touch(MotionEvent.ACTION_UP, "dir");
		assertEquals("dir", shadowOf(dialog()).getTitle().toString());
		assertEquals("[Delete]", Arrays.toString(shadowOf(dialog()).getItems()));
	}

	@Test
	public void copyAndMoveGoToTheFolderPickedWithBrowse() throws Exception {
		file("c.txt", "copy me");
		file("m.txt", "move me");
		file("dest/keep.txt", "k");
		openFolderTab();
		tap("c.txt");
		choose("Copy");
		// The copy dialog starts with the folder now shown, here the root.
		assertEquals(root.getPath(), text(R.id.copy_edit));
		browse(R.id.btn_browse, "dest", R.id.btn_here);
		assertEquals(new File(root, "dest").getPath(), text(R.id.copy_edit));
		yes();
		assertEquals("Copied", ShadowToast.getTextOfLatestToast());
		assertEquals("copy me", read("dest/c.txt"));
		assertEquals("copy me", read("c.txt"));
		// After the copy the grid shows the target folder, which now holds the new file next to
		// keep.txt.
		assertEquals(Arrays.asList("Up", "c.txt", "keep.txt"), titles());
		tap("Up");
		tap("m.txt");
		choose("Move");
		// Cancelling the picker must leave the target path in the move dialog as it was.
		browse(R.id.btn_brs_move, "dest", R.id.btn_cancel);
		assertEquals(root.getPath(), text(R.id.move_edit));
		browse(R.id.btn_brs_move, "dest", R.id.btn_here);
		yes();
		assertEquals("Moved", ShadowToast.getTextOfLatestToast());
		assertEquals("move me", read("dest/m.txt"));
		assertFalse(new File(root, "m.txt").exists());
		// The listing is at dest here because the copy above left it there, and the move adds
		// m.txt to it.
		assertEquals(Arrays.asList("Up", "c.txt", "keep.txt", "m.txt"), titles());
	}

	@Test
	public void renameInTheSameFolderAndDeleteAsksThenDeletesAFolderWithItsContents() throws Exception {
		file("old.txt", "text");
		file("tree/sub/deep.txt", "d");
		file("tree/top.txt", "t");
		openFolderTab();
		tap("old.txt");
		choose("Rename");
		// The rename field starts with the current name.
		assertEquals("old.txt", text(R.id.rename_edit));
		edit(R.id.rename_edit).setText("new.txt");
		yes();
		assertEquals("Renamed", ShadowToast.getTextOfLatestToast());
		assertEquals("text", read("new.txt"));
		tap("Up");
		assertEquals(Arrays.asList("Up", "tree", "new.txt"), titles());
		touch(MotionEvent.ACTION_DOWN, "tree");
		touch(MotionEvent.ACTION_UP, "tree");
		choose("Delete");
		assertEquals("Delete the folder tree?", shadowOf(dialog()).getMessage().toString());
		yes();
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(root, "tree").exists());
		// The folder's nested contents went with it, and the grid stays at the root.
		assertEquals(Arrays.asList("Up", "new.txt"), titles());
	}

	@Test
	public void aNameThatStandsThereIsRefusedByCopyMoveAndRename() throws Exception {
		file("a.txt", "new");
		file("b.txt", "b");
		file("dest/a.txt", "old");
		openFolderTab();
		// Each refusal leaves the listing at the root, which is why a.txt can be tapped again on
		// the next pass.
		for (String action : new String[] { "Copy", "Move", "Rename" }) {
			tap("a.txt");
			choose(action);
			if (action.equals("Rename")) {
				edit(R.id.rename_edit).setText("b.txt");
			} else {
				// Copy and Move are pointed at dest, which already holds an a.txt; Rename is given
				// b.txt, which already exists next to it.
				edit(action.equals("Copy") ? R.id.copy_edit : R.id.move_edit).setText(root + "/dest");
			}
			yes();
			assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
		}
		// All three files keep their contents, so none of the refused actions wrote anything.
		assertEquals("old", read("dest/a.txt"));
		assertEquals("new", read("a.txt"));
		assertEquals("b", read("b.txt"));
	}

	@Test
	public void copyOfAFolderCopiesItsTree() throws Exception {
		file("tree/sub/deep.txt", "deep");
		new File(root, "dest").mkdirs();
		openFolderTab();
		// The copy dialog is opened directly for a folder, since the folder menu offers only
		// Delete.
		folder.showCopyDialog(new File(root, "tree"));
		edit(R.id.copy_edit).setText(root + "/dest");
		yes();
		assertEquals("Copied", ShadowToast.getTextOfLatestToast());
		assertEquals("deep", read("dest/tree/sub/deep.txt"));
		// The source tree is still there after the copy.
		assertEquals("deep", read("tree/sub/deep.txt"));
	}

	@Test
	public void sendOverWifiDeliversTheFileToThePeerWithProgress() throws Exception {
		file("s.txt", "hello peer");
		ServerSocket peer = peer();
		openFolderTab();
		tap("s.txt");
		choose("Send");
		// Blocks until the activity connects; the five-second timeout set in peer() bounds the
		// wait.
		Socket link = peer.accept();
		assertEquals("hello peer", receive(link.getInputStream(), "s.txt"));
		sendEnds();
		assertTrue(ShadowToast.showedToast("Sending started"));
		assertEquals("Transfer complete", ShadowToast.getTextOfLatestToast());
		// One broadcast reports 100 and a second one sends 0 at the end.
		assertEquals(Arrays.asList("100", "0"), progress());
		link.close();
		peer.close();
	}

	@Test
	public void sendOverBluetoothWritesTheFileOnTheSocketAndSaysWhenTheLinkFails() throws Exception {
		file("b.txt", "over the air");
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC")
				.createRfcommSocketToServiceRecord(BluetoothConfig.SPP_UUID);
		// the link that the Bluetooth connection leaves
		new BluetoothConfig().setSocket(socket);
		new BluetoothConfig().setLinkState("success");
		openFolderTab();
		tap("b.txt");
		choose("Send");
		// The shadow socket keeps whatever was written to it, so the sink can be read like the
		// peer's stream.
		assertEquals("over the air", receive(shadowOf(socket).getOutputStreamSink(), "b.txt"));
		sendEnds();
		assertEquals("Transfer complete", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("100", "0"), progress());
		// the link drops: writes on the socket fail
		shadowOf(socket).setOutputStream(new PipedOutputStream());
		tap("b.txt");
		choose("Send");
		sendEnds();
		assertEquals("Transfer failed", ShadowToast.getTextOfLatestToast());
		// A failed send must still clear the transferring flag.
		assertFalse(new ConnectionManager().isTransferring());
	}

	@Test
	public void pickerShowsAnEmptyOrUnlistableFolderAsTheUpCellAndHoldingItDoesNothing() throws Exception {
		new File(root, "empty").mkdirs();
		File notAFolder = file("f.txt", "f");
		FolderSelectActivity picker = Robolectric.buildActivity(FolderSelectActivity.class).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		lay(grid);
		// A folder with no subfolders lists only the Up cell.
		tap(grid, "empty");
		assertEquals(Arrays.asList("Up"), titles(grid));
		// The hold on Up returns true, so it is consumed, yet no popup is created.
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
		assertNull(picker.popupWindow);
		// A path that is a file cannot be listed, so only Up is shown; going Up from it lists its
		// parent, the root, without f.txt.
		picker.listFolder(notAFolder.getPath());
		lay(grid);
		assertEquals(Arrays.asList("Up"), titles(grid));
		tap(grid, "Up");
		assertEquals(Arrays.asList("Up", "empty"), titles(grid));
	}

	@Test
	public void sendRefusesAFolderFailsWithoutPeerAndSaysSendingWhileOneRuns() throws Exception {
		new File(root, "dir").mkdirs();
		file("f.txt", "f");
		RandomAccessFile big = new RandomAccessFile(new File(root, "big.bin"), "rw");
		// 16 << 20 is 16,777,216 bytes, far more than the socket buffers hold, so the send blocks
		// while the test reads only the name.
		big.setLength(16 << 20);
		big.close();
		openFolderTab();
		// Called directly with a folder, since the folder menu has no Send.
		folder.uploadFile(new File(root, "dir"));
		idle();
		assertEquals("Only files can be sent, not folders", ShadowToast.getTextOfLatestToast());
		tap("f.txt");
		// No peer is set up yet, so this send has nothing to connect to and ends in failure.
		choose("Send");
		sendEnds();
		assertEquals("Transfer failed", ShadowToast.getTextOfLatestToast());

		ServerSocket peer = peer();
		tap("big.bin");
		choose("Send");
		Socket link = peer.accept();
		DataInputStream data = new DataInputStream(link.getInputStream());
		assertEquals("big.bin", data.readUTF());
		tap("big.bin");
		// The first send is still blocked on the full socket, so a second one is refused.
		choose("Send");
		assertEquals("A file is already being sent", ShadowToast.getTextOfLatestToast());
		// Draining the rest of the data lets the blocked send finish.
		data.readFully(new byte[(int) data.readLong()]);
		sendEnds();
		assertEquals("Transfer complete", ShadowToast.getTextOfLatestToast());
		link.close();
		peer.close();
	}

	@Test
	public void holdingAFileShowsItsIconShakingSendsItLiftingCloses() throws Exception {
		file("v.mp4", "shaken");
		ServerSocket peer = peer();
		openFolderTab();
		SensorManager sensors = (SensorManager) folder.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before the hold; the assertion below shows the hold registers
		// exactly one listener.
		shadowOf(sensors).addSensor(accelerometer);
		touch(MotionEvent.ACTION_DOWN, "v.mp4");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(R.drawable.video, icon(popup.getContentView().findViewById(R.id.imageView1)));
		assertEquals(1, shadowOf(sensors).getListeners().size());
		// Two readings on all axes, first 0 and then 100, each sent after a real 60 ms sleep; this
		// jump starts the send of the held file.
		for (float a : new float[] { 0, 100 }) {
			Thread.sleep(60);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { a, a, a }).build());
		}
		Socket link = peer.accept();
		assertEquals("shaken", receive(link.getInputStream(), "v.mp4"));
		sendEnds();
		touch(MotionEvent.ACTION_UP, "v.mp4");
		assertFalse(popup.isShowing());
		// Lifting the finger both dismisses the popup and unregisters the listener.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		link.close();
		peer.close();
	}

	@Test
	public void receiveButtonAndEndOfReceivingShowTheReceiveFolder() throws Exception {
		file("x.txt", "x");
		main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		// Receive switches to the folder tab, so the embedded activity is read afterwards.
		main.findViewById(R.id.Button_rcv).performClick();
		folder = (FolderActivity) main.getLocalActivityManager().getCurrentActivity();
		idle();
		assertEquals(3, main.tabHost.getCurrentTab());
		// The receive folder is created when it is missing and listed while still empty.
		assertTrue(new File(root, "supertooth").isDirectory());
		assertEquals(Arrays.asList("Up"), titles());
		file("supertooth/got.jpg", "g");
		// The end-of-receiving broadcast with the saved path makes the listing show the new file.
		main.sendBroadcast(new Intent("com.galsadex.endofsending").putExtra("path", root + "/supertooth/got.jpg"));
		idle();
		assertEquals(Arrays.asList("Up", "got.jpg"), titles());
	}
}

/*
 * Robolectric tests of the apps tab: packages are split into system and user grids, a tap offers
 * Open or Send, and holding an app then shaking the device sends it. Each test installs packages
 * backed by real APK bytes, takes the apps tab from a freshly built main screen and waits through
 * settle, which also drains the main looper that worker threads post to. Sends reach either a
 * loopback ServerSocket playing the receiving device or a shadow Bluetooth socket, and assertFrame
 * checks what arrives against the APK file. Link state is shared, so setUp and tearDown clear it
 * around every test.
 */
package com.galsadex.supertooth;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The apps tab, reached from the main screen; packages and accelerometer are the host's shadows. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Loopback listener that plays the receiving device; it accepts one connection per Wi-Fi send.
	 */
	private ServerSocket peer;

	@Before
	public void setUp() throws Exception {
		// A fresh ConnectionManager or BluetoothConfig reaches the same link state the app reads,
		// so clearing it through throwaway instances is enough; leftovers from another test would
		// change how a send behaves.
		new ConnectionManager().reset();
		new BluetoothConfig().setLinkState(null);
		// The peer of the Wi-Fi handshake, on loopback; the session is what the handshake leaves.
		peer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		// With a five-second timeout, accept throws instead of hanging when the app never
		// connects.
		peer.setSoTimeout(5000);
		ConnectionManager session = new ConnectionManager();
		session.setHost("127.0.0.1");
		session.setLinkState("success");
		// Port 0 above let the system pick a free port, so the session is given the port actually
		// bound.
		session.setPort(peer.getLocalPort());
	}

	@After
	public void tearDown() throws Exception {
		// Closing the listener frees its port, and the shared Wi-Fi session and Bluetooth socket
		// are cleared so nothing leaks into the next test class.
		peer.close();
		new ConnectionManager().reset();
		new BluetoothConfig().setLinkState(null);
		new BluetoothConfig().setSocket(null);
	}

	@Test
	public void headersCountBothKindsAndSwitchPagesByTapOrSwipe() throws Exception {
		// Clock carries FLAG_SYSTEM and Game carries no flags, so each grid gets exactly one of
		// them.
		install("a.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM, 10);
		install("org.example.game", "Game", 0, 10);
		AppActivity apps = openAppsTab();
		assertEquals(app.getString(R.string.app_system), apps.tab1Label.getText().toString());
		assertEquals(app.getString(R.string.app_user), apps.tab2Label.getText().toString());
		// the app itself is a user package too
		assertEquals("1", text(apps.systemCountText, 0));
		// One system package (Clock) and two user packages: Game plus the app itself.
		assertEquals("2", text(apps.userCountText, 0));

		// Tapping the second header selects page 1 and recolors both counts, with the selected
		// page's count taking the highlight color.
		apps.findViewById(R.id.layout2).performClick();
		assertEquals(1, apps.viewPager.getCurrentItem());
		assertEquals(0xFF0000FF, apps.userCountText.getCurrentTextColor());
		assertEquals(0xFF666666, apps.systemCountText.getCurrentTextColor());

		// Dragging right from x 100 to 420 brings back the previous page, from 1 to 0, and the
		// highlight moves with it.
		swipe(apps.viewPager, 100, 420);
		assertEquals(0, apps.viewPager.getCurrentItem());
		assertEquals(1, AppActivity.pagerIndex);
		assertEquals(0xFF0000FF, apps.systemCountText.getCurrentTextColor());
	}

	@Test
	public void eachGridListsItsOwnKindOfPackageWithIconLabelAndSize() throws Exception {
		// 2048 bytes is exactly 2 KB, which is shown with two decimals as "2.00KB".
		Bitmap clockIcon = install("a.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM, 2048);
		install("org.example.game", "Game", 0, 3000);
		// the app itself is the first installed package
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(app.getPackageName(),
				new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		AppActivity apps = openAppsTab();
		// Waits until the system grid holds one cell; a count of exactly 1 also proves that user
		// packages stay out of it.
		GridView system = grid(apps, "A", 1);
		View cell = system.getAdapter().getView(0, null, system);
		assertEquals("Clock", text(cell, R.id.f_title));
		assertEquals("2.00KB", text(cell, R.id.f_text));
		assertSame(clockIcon, ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.f_icon)).getDrawable()).getBitmap());
		assertEquals(1, system.getAdapter().getCount());
		// The user grid must reach two cells: Game first, then the app itself under its label.
		GridView user = grid(apps, "B", 2);
		assertEquals("Game", text(user.getAdapter().getView(0, null, user), R.id.f_title));
		assertEquals("Supertooth", text(user.getAdapter().getView(1, null, user), R.id.f_title));
		// The header count and the grid's cell count must agree.
		assertEquals(text(apps.userCountText, 0), Integer.toString(user.getAdapter().getCount()));
	}

	@Test
	public void tapAnAppToOpenItOrSendItsApkOverWifi() throws Exception {
		install("a.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM, 20000);
		ComponentName main = new ComponentName("a.example.clock", "a.example.clock.Main");
		// Registering a launcher activity for Clock gives Open something to start, and the test
		// expects exactly that component.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		AppActivity apps = openAppsTab();
		// Kept so the test can wait on the page's busy flag after the send.
		final SystemAppActivity page = (SystemAppActivity) apps.activityManager.getActivity("A");
		GridView grid = grid(apps, "A");

		// The menu title is the APK file name, "clock.apk", taken from the last part of the
		// package name; Send is item 0 and Open is item 1.
		AlertDialog menu = tap(grid);
		assertEquals("clock.apk", shadowOf(menu).getTitle().toString());
		assertEquals(Arrays.asList("Send", "Open"), Arrays.asList(shadowOf(menu).getItems()));
		shadowOf(menu).clickOnItem(1);
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

		shadowOf(tap(grid)).clickOnItem(0);
		// The peer must read one whole frame (name, size and all 20000 bytes) before the test
		// waits for the page to go idle.
		assertFrame("clock.apk", peer.accept().getInputStream(), 20000);
		settle(new Callable<Boolean>() { public Boolean call() { return !page.busy; } });
		assertTrue(ShadowToast.showedToast("Sending started"));
		assertEquals("Transfer complete", ShadowToast.getTextOfLatestToast());
		// Progress values travel in the "down" extra of the download broadcasts; they must arrive
		// in exactly this order, ending with "0" after "100".
		List<String> progress = new ArrayList<String>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.galsadex.download".equals(sent.getAction())) {
				progress.add(sent.getStringExtra("down"));
			}
		}
		assertEquals(Arrays.asList("40", "81", "100", "0"), progress);
	}

	@Test
	public void sendWithoutHostOrLinkSaysWhy() throws Exception {
		install("org.example.game", "Game", 0, 100);
		AppActivity apps = openAppsTab();
		// On the user page the busy flag is named isBusy, while on the system page it is named
		// busy.
		final UserAppActivity page = (UserAppActivity) apps.activityManager.getActivity("B");
		apps.findViewById(R.id.layout2).performClick();
		Callable<Boolean> done = new Callable<Boolean>() { public Boolean call() { return !page.isBusy; } };

		// With no host set, the send must refuse with the connect hint; the link state still reads
		// "success" at this point.
		new ConnectionManager().setHost(null);
		shadowOf(tap(grid(apps, "B"))).clickOnItem(0);
		settle(done);
		assertEquals("Connect to a device first", ShadowToast.getTextOfLatestToast());

		// With both host and link cleared, the send must report "Transfer failed" instead.
		new ConnectionManager().setLinkState(null);
		shadowOf(tap(grid(apps, "B"))).clickOnItem(0);
		settle(done);
		assertEquals("Transfer failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondSendWhileOneRunsOverBluetoothIsRefused() throws Exception {
		install("a.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM, 100);
		install("org.example.game", "Game", 0, 50000);
		// Clearing the Wi-Fi link while the Bluetooth link reads "success" sends over the shadow
		// RFCOMM socket.
		new ConnectionManager().setLinkState(null);
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
				.createRfcommSocketToServiceRecord(BluetoothConfig.SPP_UUID);
		new BluetoothConfig().setSocket(socket);
		new BluetoothConfig().setLinkState("success");
		AppActivity apps = openAppsTab();
		final UserAppActivity user = (UserAppActivity) apps.activityManager.getActivity("B");
		final SystemAppActivity system = (SystemAppActivity) apps.activityManager.getActivity("A");

		// the first send fills the socket's buffer and waits for the peer to read
		apps.findViewById(R.id.layout2).performClick();
		shadowOf(tap(grid(apps, "B"))).clickOnItem(0);
		// The second tap comes before the first send finishes; idling the looper shows the refusal
		// toast.
		shadowOf(tap(grid(apps, "B"))).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A file is already being sent", ShadowToast.getTextOfLatestToast());
		// nor does the other page send while it runs
		settle(new Callable<Boolean>() { public Boolean call() { return new ConnectionManager().isTransferring(); } });
		apps.findViewById(R.id.layout1).performClick();
		shadowOf(tap(grid(apps, "A"))).clickOnItem(0);
		settle(new Callable<Boolean>() { public Boolean call() { return !system.busy; } });
		// Exactly two toasts so far, and the latest is the system page's refusal.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("A file is already being sent", ShadowToast.getTextOfLatestToast());

		// Draining the socket's sink unblocks the first send, whose frame must carry all 50000
		// bytes of game.apk.
		assertFrame("game.apk", shadowOf(socket).getOutputStreamSink(), 50000);
		settle(new Callable<Boolean>() { public Boolean call() { return !user.isBusy; } });
		assertEquals("Transfer complete", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bluetoothSendOnDroppedLinkFailsOnBothPagesAndFreesTheNext() throws Exception {
		install("a.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM, 100);
		install("org.example.game", "Game", 0, 100);
		new ConnectionManager().setLinkState(null);
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
				.createRfcommSocketToServiceRecord(BluetoothConfig.SPP_UUID);
		new BluetoothConfig().setSocket(socket);
		new BluetoothConfig().setLinkState("success");
		// the peer has dropped the link: every write fails
		shadowOf(socket).getOutputStreamSink().close();
		AppActivity apps = openAppsTab();
		final UserAppActivity user = (UserAppActivity) apps.activityManager.getActivity("B");
		final SystemAppActivity system = (SystemAppActivity) apps.activityManager.getActivity("A");

		apps.findViewById(R.id.layout2).performClick();
		shadowOf(tap(grid(apps, "B"))).clickOnItem(0);
		settle(new Callable<Boolean>() { public Boolean call() { return !user.isBusy; } });
		assertEquals("Transfer failed", ShadowToast.getTextOfLatestToast());
		apps.findViewById(R.id.layout1).performClick();
		shadowOf(tap(grid(apps, "A"))).clickOnItem(0);
		settle(new Callable<Boolean>() { public Boolean call() { return !system.busy; } });
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Transfer failed", ShadowToast.getTextOfLatestToast());
		// Both failures must release the shared transfer flag, so a later send is not refused.
		assertFalse(new ConnectionManager().isTransferring());
	}

	@Test
	public void holdAnAppAndShakeToSendItLiftToClose() throws Exception {
		Bitmap icon = install("org.example.game", "Game", 0, 3000);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Without a registered accelerometer there is no sensor for the shake listener to listen
		// to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		AppActivity apps = openAppsTab();
		final UserAppActivity page = (UserAppActivity) apps.activityManager.getActivity("B");
		apps.findViewById(R.id.layout2).performClick();
		GridView grid = grid(apps, "B");
		View cell = grid.getAdapter().getView(0, null, grid);

		// A long press on the first cell opens a popup that shows that app's icon.
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 0, 0);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ImageView shown = (ImageView) popup.getContentView().findViewById(R.id.imageView1);
		assertSame(icon, ((BitmapDrawable) shown.getDrawable()).getBitmap());

		// Two readings of opposite sign, 60 ms apart, count as a shake and start a Wi-Fi send of
		// game.apk.
		accelerate(sensors, -100);
		Thread.sleep(60);
		accelerate(sensors, 100);
		assertFrame("game.apk", peer.accept().getInputStream(), 3000);
		settle(new Callable<Boolean>() { public Boolean call() { return !page.isBusy; } });
		assertEquals("Transfer complete", ShadowToast.getTextOfLatestToast());

		// Lifting the finger closes the popup and must unregister every sensor listener.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(popup.isShowing());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	/** Installs a package with a real APK file of the given size and a bitmap icon. */
	private Bitmap install(String name, String label, int flags, int size) throws Exception {
		// The file is named after the last dot-separated part of the package, so "a.example.clock"
		// becomes "clock.apk"; assertFrame finds the file again by that name.
		File apk = new File(app.getFilesDir(), name.substring(name.lastIndexOf('.') + 1) + ".apk");
		FileOutputStream out = new FileOutputStream(apk);
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			// The bytes vary with position and with the name's length, so a transfer that
			// reorders, drops or mixes up files fails the array comparison.
			bytes[i] = (byte) (i * 31 + name.length());
		}
		out.write(bytes);
		out.close();
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.flags = flags;
		// publicSourceDir points at the written file, which is what assertFrame compares the sent
		// bytes with.
		info.applicationInfo.publicSourceDir = apk.getPath();
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The unbadged icon is the bitmap the grid cell and the popup must show, and they are
		// checked by identity.
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(name, new BitmapDrawable(app.getResources(), icon));
		return icon;
	}

	/** From the main screen to its apps tab (tab 0). */
	private AppActivity openAppsTab() {
		SupertoothActivity main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		// The main screen creates tab "app" itself, so the activity is fetched from its
		// LocalActivityManager.
		return (AppActivity) main.getLocalActivityManager().getActivity("app");
	}

	/** A page's grid, once its background loader has listed something. */
	private GridView grid(AppActivity apps, String page) throws Exception {
		return grid(apps, page, 1);
	}

	private GridView grid(AppActivity apps, String page, final int count) throws Exception {
		final GridView grid = (GridView) apps.activityManager.getActivity(page).findViewById(R.id.gridview);
		// The adapter is filled by a background loader, so the grid is polled until it has at
		// least count cells.
		settle(new Callable<Boolean>() { public Boolean call() { return grid.getAdapter().getCount() >= count; } });
		return grid;
	}

	private AlertDialog tap(GridView grid) {
		// Clicks the first cell and returns the dialog the page opened in response.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs the main looper until the condition holds (background threads post to it). */
	private static void settle(Callable<Boolean> condition) throws Exception {
		// Runs up to 250 rounds of 20 ms, about five seconds; a timeout does not fail here, so
		// callers assert afterwards.
		for (int i = 0; i < 250 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more drain runs whatever a worker posted just as the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Reads one file frame as the peer does: writeUTF name, writeLong size, the bytes. */
	private void assertFrame(String name, InputStream stream, int size) throws Exception {
		DataInputStream in = new DataInputStream(stream);
		assertEquals(name, in.readUTF());
		// size widens to long to compare with the written length field.
		assertEquals(size, in.readLong());
		byte[] got = new byte[size];
		in.readFully(got);
		// The expected bytes come from the APK file of the same name that install wrote.
		File apk = new File(app.getFilesDir(), name);
		byte[] want = new byte[size];
		DataInputStream file = new DataInputStream(new java.io.FileInputStream(apk));
		file.readFully(want);
		file.close();
		assertArrayEquals(want, got);
	}

	private static void accelerate(SensorManager sensors, float x) {
		// Sends one accelerometer event with acceleration x on the x axis only.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, 0, 0 }).build());
	}

	private static void swipe(View pager, int fromX, int toX) {
		View root = pager.getRootView();
		// Lays out the window at 480 by 800 so the pager has a width and can turn a drag into a
		// page change.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart, each 32 px further along, for a drag from 100 to 420.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, 300, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 300, 0));
		// One second of looper time lets the page-settling scroll finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String text(View view, int id) {
		// An id of 0 means the view passed in is itself the TextView.
		return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
	}
}

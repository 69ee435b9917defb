package com.galsadex.wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galsadex.supertooth.R;
import com.galsadex.supertooth.SupertoothActivity;
import com.galsadex.util.ConnectionManager;
import com.galsadex.util.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import host.LaunchApp;
import peer.Peer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi link run from the main screen against the peer stand-in on 127.0.0.2. */
@RunWith(RobolectricTestRunner.class)
public class WifiLinkTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ServiceController<? extends Service>> services = new ArrayList<>();
	/**
	 * Every peer started goes in here and is closed in tearDown, even after a test has closed it
	 * itself.
	 */
	private final List<Peer> peers = new ArrayList<>();
	private SupertoothActivity main;
	/**
	 * Inbox of the latest peer; each peer() call replaces it, so the tests that read it start only
	 * one peer.
	 */
	private File inbox;

	@Before
	public void setUp() throws Exception {
		new ConnectionManager().reset();
		SupertoothActivity.instance = null;
		System.setProperty("supertooth.bind", "127.0.0.1");
		// Where the app sends its discovery, the address PC listens on;
		// ownAnswerAndRepeatsAreSkipped changes it mid-test.
		System.setProperty("supertooth.discovery", "127.0.0.2");
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// Profile with avatar digit 2 and name Me; the peer expects "avatar 2, name Me" in the
		// handshake.
		new DatabaseHelper(app).insertConnect("Me", "2");
		// The send and receive tests use the external storage directory, which needs the storage
		// reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		for (ServiceController<? extends Service> service : services) {
			service.destroy();
		}
		for (Peer peer : peers) {
			peer.close();
		}
		new ConnectionManager().reset();
		SupertoothActivity.instance = null;
		System.clearProperty("supertooth.bind");
		System.clearProperty("supertooth.discovery");
	}

	/** Launches the app to its main screen and creates the services it starts, as the system would. */
	private void launch() throws Exception {
		// follow runs the launcher activity and each one it starts; with a saved profile the start
		// ends on the main screen, which the cast needs.
		main = (SupertoothActivity) LaunchApp.follow(app.getPackageManager()
				.getLaunchIntentForPackage(app.getPackageName()));
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			services.add(Robolectric.buildService(Class.forName(i.getComponent().getClassName())
					.asSubclass(Service.class), i).create().startCommand(0, 1));
		}
	}

	private Peer peer(String address, String name, String avatar, boolean refuse) throws Exception {
		inbox = Files.createTempDirectory("inbox").toFile();
		Peer peer = new Peer(address, inbox, name, avatar, refuse);
		peer.start();
		peers.add(peer);
		return peer;
	}

	/** Main screen, Connect button, the Wi-Fi page of the connect screen. */
	private WifiActivity wifiPage() throws Exception {
		// Connect records a start of the connect screen, built here from that intent; its tab A is
		// the Wi-Fi page, shown without a tap.
		main.findViewById(R.id.select).performClick();
		ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		WifiActivity wifi = (WifiActivity) connect.activityManager.getActivity("A");
		return wifi;
	}

	private static ListView list(WifiActivity wifi) {
		return (ListView) wifi.findViewById(R.id.listView1);
	}

	private static int rows(WifiActivity wifi) {
		return list(wifi).getAdapter() == null ? 0 : list(wifi).getAdapter().getCount();
	}

	private static String row(WifiActivity wifi, int position) {
		// Rows are maps: itemname holds the peer's name and itemsrc its avatar's drawable id.
		return (String) ((Map) list(wifi).getAdapter().getItem(position)).get("itemname");
	}

	private static void tap(WifiActivity wifi, int position) {
		ListView list = list(wifi);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Each turn runs what is due on the main looper without moving its clock, then sleeps 10
		// ms for the app's and peers' threads; 500 turns make about 5 s.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle runs what was posted as the condition turned true, so the checks after
		// waitFor see the screen updated.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}

	private static boolean said(Peer peer, String line) {
		// The peer may add lines from its own threads while this reads them, so the loop holds the
		// list's lock.
		synchronized (peer.log) {
			for (String l : peer.log) {
				if (l.startsWith(line)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Search on the Wi-Fi page, then tap the peer found. */
	private WifiActivity connect() throws Exception {
		final WifiActivity wifi = wifiPage();
		wifi.findViewById(R.id.button2).performClick();
		waitFor(() -> rows(wifi) == 1);
		tap(wifi, 0);
		return wifi;
	}

	private WifiActivity session() throws Exception {
		WifiActivity wifi = connect();
		waitFor(() -> "success".equals(new ConnectionManager().getLinkState()));
		return wifi;
	}

	/** A file in the storage root, sent from the folder tab: tap it, then "send" in its menu. */
	private void sendFromFolder(String name) throws Exception {
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
		Activity folder = main.getLocalActivityManager().getActivity("folder");
		GridView grid = (GridView) folder.findViewById(R.id.gridview);
		// The search starts at 1, so the item at 0 is never compared, and the loop has no bound
		// for a name the grid lacks.
		int position = 1;
		while (!name.equals(grid.getAdapter().getItem(position))) {
			position++;
		}
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	private static byte[] file(File file, int size) throws Exception {
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		Files.write(file.toPath(), data);
		return data;
	}

	private static void confirm(View button) {
		button.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private boolean broadcast(String action, String down) {
		// Any broadcast sent during the test counts; download with down 100 means progress reached
		// 100.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction()) && down.equals(i.getStringExtra("down"))) {
				return true;
			}
		}
		return false;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void searchListsThePeerWithItsAvatarAndName() throws Exception {
		launch();
		// with no saved name, as after Back on the first run's help pages
		new DatabaseHelper(app).getWritableDatabase().delete("CONNECT_NAME", null, null);
		Peer pc = peer("127.0.0.2", "PC", "4", false);
		final WifiActivity wifi = wifiPage();
		wifi.findViewById(R.id.button2).performClick();
		// Waits both for the row and for PC to have logged the discovery it answered.
		waitFor(() -> rows(wifi) == 1 && said(pc, "discovery from"));
		assertEquals("PC", row(wifi, 0));
		assertEquals(R.drawable.image5, ((Map) list(wifi).getAdapter().getItem(0)).get("itemsrc"));
	}

	@Test
	public void connectMakesTheSessionShownOnTheMainScreen() throws Exception {
		launch();
		final Peer pc = peer("127.0.0.2", "PC", "4", false);
		WifiActivity wifi = session();
		// After the handshake the connection holds PC's address, port 5560, avatar digit and name,
		// the main screen shows the name, and the Wi-Fi page finishes.
		assertTrue(said(pc, "firstAck from 127.0.0.1: avatar 2, name Me"));
		assertEquals("Connected", toast());
		assertEquals("127.0.0.2", new ConnectionManager().getHost());
		assertEquals(5560, new ConnectionManager().getPort());
		assertEquals("4", new ConnectionManager().getPeerPic());
		assertEquals("PC", ((TextView) main.findViewById(R.id.textView1)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.textView1).getVisibility());
		assertTrue(wifi.isFinishing());
	}

	@Test
	public void refusedHandshakeShowsRefusedToast() throws Exception {
		launch();
		// refuse true makes PC turn the handshake down; the app shows a toast and keeps no link
		// state.
		final Peer pc = peer("127.0.0.2", "PC", "4", true);
		WifiActivity wifi = connect();
		waitFor(() -> "Connection refused".equals(toast()));
		assertNull(new ConnectionManager().getLinkState());
	}

	@Test
	public void tapLeavesTheScreenFreeWhileAPeerIsSlowToTakeTheHandshake() throws Exception {
		launch();
		Peer pc = peer("127.0.0.2", "PC", "4", false);
		final WifiActivity wifi = wifiPage();
		wifi.findViewById(R.id.button2).performClick();
		waitFor(() -> rows(wifi) == 1);
		// PC is closed after it answered the search, so the listener below can take its address
		// and port.
		pc.close();
		// PC's listener with a full queue: a new connect waits until it takes the queued ones
		ServerSocket slow = new ServerSocket();
		// With backlog 1 and no accept yet, connections queue until the kernel takes no more.
		slow.bind(new InetSocketAddress("127.0.0.2", 5560), 1);
		List<Socket> queued = new ArrayList<>();
		try {
			// Connects until one times out after 300 ms; all but that last one got in, so
			// queued.size() - 1 connections wait to be accepted.
			while (true) {
				queued.add(new Socket());
				queued.get(queued.size() - 1).connect(slow.getLocalSocketAddress(), 300);
			}
		} catch (SocketTimeoutException full) {
		}
		// The tap has to return while the app's connect is still stuck in the queue. If the app
		// connected on the main thread, the accepts below would never be reached, and each would
		// throw after 4 s.
		tap(wifi, 0);
		slow.setSoTimeout(4000);
		for (int i = 1; i < queued.size(); i++) {
			slow.accept();
		}
		// Past the queued connections, the next one accepted is the app's, and it opens with the
		// writeUTF tag firstAck.
		assertEquals("firstAck", new DataInputStream(slow.accept().getInputStream()).readUTF());
		waitFor(() -> "PC".equals(new ConnectionManager().getPeerName()));
		slow.close();
	}

	@Test
	public void ownAnswerAndRepeatsAreSkipped() throws Exception {
		launch();
		final Peer pc = peer("127.0.0.2", "PC", "4", false);
		peer("127.0.0.3", "Tab", "7", false);
		final WifiActivity wifi = wifiPage();
		View search = wifi.findViewById(R.id.button2);
		search.performClick();
		waitFor(() -> pc.log.size() == 3);
		// Reached by the broadcast, the phone's own service answers too; once it has answered
		// another asker, its answer to the search is in.
		System.setProperty("supertooth.discovery", "127.0.0.1");
		search.performClick();
		// The reply is the profile's avatar digit 2 followed by its name.
		assertEquals("2Me", ask("127.0.0.1"));
		// Now only Tab is asked. The list keeps PC from the first search and adds Tab, showing
		// neither the phone's own answer nor PC a second time.
		System.setProperty("supertooth.discovery", "127.0.0.3");
		search.performClick();
		waitFor(() -> rows(wifi) == 2);
		assertEquals("PC", row(wifi, 0));
		assertEquals("Tab", row(wifi, 1));
	}

	/** What the phone at the address answers another phone's discovery. */
	private static String ask(String phone) throws Exception {
		try (DatagramSocket other = new DatagramSocket(new InetSocketAddress("127.0.0.3", 0))) {
			byte[] request = "Supertooth_wifi_IP".getBytes();
			other.send(new DatagramPacket(request, request.length, InetAddress.getByName(phone), 5550));
			other.setSoTimeout(2000);
			// Takes up to 100 bytes, so a longer reply is cut; if none comes within 2 s,
			// SocketTimeoutException fails the test.
			DatagramPacket reply = new DatagramPacket(new byte[100], 100);
			other.receive(reply);
			return new String(reply.getData(), 0, reply.getLength());
		}
	}

	@Test
	public void sendReachesThePeerWithProgress() throws Exception {
		launch();
		final Peer pc = peer("127.0.0.2", "PC", "4", false);
		session();
		byte[] data = file(new File(Environment.getExternalStorageDirectory(), "song.mp3"), 20000);
		sendFromFolder("song.mp3");
		// Waits for both the peer's log of the file and the app's completion toast; then the inbox
		// copy must match byte for byte, and a progress broadcast must have reached 100.
		waitFor(() -> said(pc, "received song.mp3") && ShadowToast.showedToast("Transfer complete"));
		assertArrayEquals(data, Files.readAllBytes(new File(inbox, "song.mp3").toPath()));
		assertTrue(broadcast("com.galsadex.download", "100"));
	}

	/** Send, from the menu of the first app on the apps tab's first page. */
	private void sendApp() throws Exception {
		// the page's own window: its grid is not found from the tab's window
		final View page = ((ViewGroup) main.getLocalActivityManager().getActivity("app")
				.findViewById(R.id.viewpage)).getChildAt(0);
		final GridView grid = (GridView) page.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	@Test
	public void tabShownAgainSendsAfterTheConnectScreenAndAfterAnotherTab() throws Exception {
		File apk = new File(app.getFilesDir(), "clock.apk");
		// The installed package's APK is a 3000-byte seeded file named by publicSourceDir; the
		// peer must get the same bytes as clock.apk.
		byte[] data = file(apk, 3000);
		PackageInfo clock = new PackageInfo();
		clock.packageName = "a.example.clock";
		clock.applicationInfo = new ApplicationInfo();
		clock.applicationInfo.packageName = clock.packageName;
		clock.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		clock.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(clock);
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(clock.packageName, new BitmapDrawable(
				app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		launch();
		final Peer pc = peer("127.0.0.2", "PC", "4", false);
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		// Tab 1 and then tab 0, so the apps tab is shown a second time before the session starts.
		tabs.setCurrentTab(1);
		tabs.setCurrentTab(0);
		// the connect screen covers the main screen until the link is up, then closes
		LaunchApp.controller.pause().stop();
		session();
		LaunchApp.controller.restart().resume();
		sendApp();
		waitFor(() -> said(pc, "received clock.apk, 3000 of 3000 bytes"));
		assertArrayEquals(data, Files.readAllBytes(new File(inbox, "clock.apk").toPath()));
		// Cleared so that the second wait needs a new received line, not the first send's.
		pc.log.clear();

		tabs.setCurrentTab(1);
		assertEquals(2, SupertoothActivity.selectMode);
		tabs.setCurrentTab(0);
		sendApp();
		waitFor(() -> said(pc, "received clock.apk, 3000 of 3000 bytes"));
	}

	@Test
	public void fileFromThePeerIsSavedThenItsFailEndsTheSession() throws Exception {
		launch();
		Peer pc = peer("127.0.0.2", "PC", "4", false);
		session();
		// as when this phone had joined PC's hotspot: its saved network is named as it was made
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration saved = new WifiConfiguration();
		saved.SSID = "\"cPhone-4PC\"";
		wifiManager.addNetwork(saved);
		File sent = new File(Files.createTempDirectory("out").toFile(), "photo.jpg");
		byte[] data = file(sent, 30000);
		// PC sends 30000 seeded bytes, which are expected under supertooth/ in external storage,
		// with a toast naming that folder.
		pc.send(sent);
		final String folder = Environment.getExternalStorageDirectory() + "/supertooth/";
		waitFor(() -> ShadowToast.showedToast("File saved to " + folder));
		assertArrayEquals(data, Files.readAllBytes(new File(folder, "photo.jpg").toPath()));
		assertTrue(broadcast("com.galsadex.download", "100"));
		// A fail from PC ends the session: the link state is gone, the Connect button is back, and
		// the saved cPhone-4PC network is removed.
		pc.say("fail");
		waitFor(() -> new ConnectionManager().getLinkState() == null
				&& main.findViewById(R.id.select).getVisibility() == View.VISIBLE);
		assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
	}

	@Test
	public void peerCancelStopsTheRunningSend() throws Exception {
		launch();
		Peer pc = peer("127.0.0.2", "PC", "4", false);
		session();
		// The peer's end of the send takes the connection but does not read yet, so the send
		// stays running.
		pc.close();
		ServerSocket end = new ServerSocket();
		// Set before bind so the accepted socket takes the small buffer, which fills soon and
		// holds the send back.
		end.setReceiveBufferSize(4096);
		end.bind(new InetSocketAddress("127.0.0.2", 5560));
		// 32 << 20 is 32 MiB, far more than the buffers hold, so the send is still running when
		// cancel comes.
		int size = 32 << 20;
		try (RandomAccessFile big = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "big.bin"), "rw")) {
			big.setLength(size);
		}
		sendFromFolder("big.bin");
		// Accepted but not yet read, so the app's send blocks.
		Socket receiving = end.accept();
		receiving.setSoTimeout(5000);
		waitFor(() -> new ConnectionManager().isTransferring());
		pc.say("cancel");
		waitFor(() -> !new ConnectionManager().isTransferring());
		// transferTo reads to the end of the stream, so it returns once the app closes its side;
		// the 5 s timeout throws if nothing comes.
		long got = receiving.getInputStream().transferTo(OutputStream.nullOutputStream());
		waitFor(() -> "Transfer cancelled".equals(toast()));
		assertTrue(got < size);
		receiving.close();
		end.close();
	}

	@Test
	public void failedDiscoverySocketGivesNetworkErrorAndSearchTip() throws Exception {
		try (DatagramSocket taken = new DatagramSocket(new InetSocketAddress("127.0.0.1", 5550))) {
			launch();
			// The failure shows at launch; after the toast is reset, a search must show it again.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Search failed. Check Wi-Fi", toast());
			ShadowToast.reset();
			final WifiActivity wifi = wifiPage();
			wifi.findViewById(R.id.button2).performClick();
			waitFor(() -> "Search failed. Check Wi-Fi".equals(toast()));
		}
	}
}

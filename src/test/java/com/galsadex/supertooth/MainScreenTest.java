/*
 * Robolectric tests of the main screen: its four tabs and started services, the top bar that
 * refreshView chooses, download progress and its stall timeout, cancel, disconnect and the
 * two-press Back exit. Before each test, the static activity reference and the shared Wi-Fi and
 * Bluetooth session are cleared and a fresh activity is built. wifiSession starts a Peer on
 * loopback and points the session at it; the tests then poll the peer's log to see which message
 * the activity sent. Work runs on real threads and timers, so the waits poll with sleeps, idling
 * the main looper between checks.
 */
package com.galsadex.supertooth;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.galsadex.service.AndroidService;
import com.galsadex.service.MusicService;
import com.galsadex.service.WifiService;
import com.galsadex.util.ConnectionManager;
import com.galsadex.wifi.ConnectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import peer.Peer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private ActivityController<SupertoothActivity> controller;
	private SupertoothActivity main;
	/**
	 * Values set through this instance are the ones the activity reads, and it is reset both
	 * before and after each test.
	 */
	private final ConnectionManager session = new ConnectionManager();
	private Peer peer;

	@Before
	public void openMainScreen() {
		// Cleared so that no activity from an earlier test remains referenced through it.
		SupertoothActivity.instance = null;
		session.reset();
		new BluetoothConfig().setLinkState(null);
		new BluetoothConfig().setSocket(null);
		controller = Robolectric.buildActivity(SupertoothActivity.class).setup();
		main = controller.get();
	}

	@After
	public void close() throws Exception {
		// Only wifiSession starts a peer, so tests without one leave the field null.
		if (peer != null) {
			peer.close();
		}
		session.reset();
		new BluetoothConfig().setLinkState(null);
		SupertoothActivity.instance = null;
	}

	/** Waits until the peer stand-in has logged the line. */
	private boolean peerLogged(String line) throws Exception {
		// The peer logs from its own thread, so the check polls for up to 100 × 50 ms = 5 s.
		for (int i = 0; i < 100 && !peer.log.contains(line); i++) {
			Thread.sleep(50);
		}
		return peer.log.contains(line);
	}

	/** The Wi-Fi session as the handshake leaves it: peer Bob with avatar 3. */
	private void wifiSession() throws Exception {
		peer = new Peer("127.0.0.7", new File("target/peer-inbox"), "Bob", "3", false);
		peer.start();
		session.setHost("127.0.0.7");
		session.setPort(5560);
		session.setLinkState("success");
		session.setPeerPic("3");
		session.setPeerName("Bob");
		// The session was changed directly, so the top bar is refreshed by hand.
		main.refreshView();
	}

	/** The network saved when this phone joined Bob's hotspot ("cPhone-" + avatar + name). */
	private WifiManager savedHotspot() {
		WifiManager wifi = (WifiManager) main.getSystemService(android.content.Context.WIFI_SERVICE);
		WifiConfiguration saved = new WifiConfiguration();
		saved.SSID = "\"cPhone-3Bob\"";
		// Saved before the session starts, so the disconnect test can check that it is removed.
		wifi.addNetwork(saved);
		return wifi;
	}

	private void confirm() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Polls for up to 5 s, idling between checks so work posted from background threads runs.
		// It returns quietly on timeout, so callers assert afterwards.
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	@Test
	public void hostsFourTabsAndStartsServices() {
		// AndroidService is started first and then WifiService.
		assertEquals(AndroidService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals(WifiService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals(4, main.tabHost.getTabWidget().getTabCount());
		// The first tab opens on start; tab index 2 holds the audio screen.
		assertEquals(AppActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
		main.tabHost.setCurrentTab(2);
		assertEquals(AudioActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
	}

	@Test
	public void topShowsTheStateRefreshViewPicks() throws Exception {
		assertTrue(shown(SupertoothActivity.selectButton));
		assertTrue(!shown(SupertoothActivity.backButton));

		// While waiting, the spinner replaces the select button.
		session.setWaiting(true);
		main.refreshView();
		assertTrue(shown(SupertoothActivity.progressSpinner));
		assertTrue(!shown(SupertoothActivity.selectButton));

		session.setWaiting(false);
		wifiSession();
		assertTrue(shown(SupertoothActivity.horizontalProgress));
		assertTrue(!shown(SupertoothActivity.progressSpinner));
		assertEquals("Bob", ((android.widget.TextView) main.findViewById(R.id.textView1)).getText().toString());

		// With no Wi-Fi link but a Bluetooth one, the top bar shows the Bluetooth peer's name and
		// the back button.
		session.setLinkState(null);
		new BluetoothConfig().setLinkState("success");
		new BluetoothConfig().setReceivedName("Pixel");
		main.refreshView();
		assertEquals("Pixel", ((android.widget.TextView) main.findViewById(R.id.textView1)).getText().toString());
		assertTrue(shown(SupertoothActivity.backButton));
	}

	@Test
	public void connectOpensTheConnectScreen() {
		// the Receive button's job is FolderActivityTest's receive-folder test
		SupertoothActivity.selectButton.performClick();
		assertEquals(ConnectActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void progressFollowsDownloadAndAStallTimesOut() throws Exception {
		wifiSession();
		main.sendBroadcast(new Intent("com.galsadex.download").putExtra("down", "40"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, SupertoothActivity.horizontalProgress.getProgress());
		// Progress under 100 shows the cancel button.
		assertTrue(shown(SupertoothActivity.cancelButton));
		// no further progress: the stall check, every 5 s on its own timer, gives up and says so
		for (int i = 0; i < 160 && main.timer != null; i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, SupertoothActivity.horizontalProgress.getProgress());
		assertEquals(main.getString(R.string.file_timeout), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelStopsTheSendAndTellsThePeer() throws Exception {
		wifiSession();
		// The transferring flag is set directly, so cancel has a send to stop.
		session.setTransferring(true);
		main.sendBroadcast(new Intent("com.galsadex.download").putExtra("down", "40"));
		shadowOf(Looper.getMainLooper()).idle();
		SupertoothActivity.cancelButton.performClick();
		confirm();
		assertTrue(peerLogged("cancel from 127.0.0.1"));
		assertTrue(!session.isTransferring());
	}

	@Test
	public void disconnectTellsThePeerForgetsTheHotspotAndPutsWifiBack() throws Exception {
		WifiManager wifi = savedHotspot();
		// Wi-Fi is off before the session, so the checks below prove the disconnect turns it back
		// on.
		wifi.setWifiEnabled(false);
		wifiSession();
		// the handshake's "success" takes the Wi-Fi lock for the session
		main.sendBroadcast(new Intent("com.galsadex.connect").putExtra("content", "success"));
		shadowOf(Looper.getMainLooper()).idle();
		SupertoothActivity.backButton.performClick();
		confirm();
		assertTrue(peerLogged("fail from 127.0.0.1"));
		idleUntil(() -> session.getLinkState() == null
				&& main.getString(R.string.disconnect_success).equals(ShadowToast.getTextOfLatestToast()));
		// The disconnect removes the saved network, turns Wi-Fi on again, releases every lock and
		// clears the host.
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		assertTrue(wifi.isWifiEnabled());
		assertEquals(0, shadowOf(wifi).getActiveLockCount());
		assertNull(session.getHost());
		assertTrue(shown(SupertoothActivity.selectButton));
	}

	@Test
	public void secondBackWithinTwoSecondsTellsThePeerAndExits() throws Exception {
		wifiSession();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		// The first Back only shows the exit toast.
		assertEquals(main.getString(R.string.Exit), ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.dispatchKeyEvent(back);
		assertTrue(peerLogged("fail from 127.0.0.1"));
		assertTrue(main.isFinishing());
		java.util.Set<String> stopped = new java.util.HashSet<String>();
		// Collected into a set because the order in which the services stop is not checked.
		for (Intent i; (i = shadowOf(main).getNextStoppedService()) != null; ) {
			stopped.add(i.getComponent().getClassName());
		}
		assertTrue(stopped.contains(AndroidService.class.getName()) && stopped.contains(WifiService.class.getName())
				&& stopped.contains(MusicService.class.getName()));
		assertNull(session.getHost());
	}

	@Test
	public void secondBackExitsAtOnceWhenThePeerDoesNotTakeTheConnection() throws Exception {
		// a peer too busy to accept: its queue is full, so a new connect waits for it
		ServerSocket busy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.8"));
		Socket queued1 = new Socket("127.0.0.8", busy.getLocalPort());
		Socket queued2 = new Socket("127.0.0.8", busy.getLocalPort());
		session.setHost("127.0.0.8");
		session.setPort(busy.getLocalPort());
		session.setLinkState("success");
		session.setPeerPic("3");
		main.refreshView();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		long start = System.currentTimeMillis();
		main.dispatchKeyEvent(back);
		main.dispatchKeyEvent(back);
		long took = System.currentTimeMillis() - start;
		busy.close();
		queued1.close();
		queued2.close();
		// The second Back must finish within a second even though the peer never accepts.
		assertTrue("the UI waited " + took + " ms", took < 1000);
		assertTrue(main.isFinishing());
	}

	@Test
	public void firstBackExpiresAfterTwoSeconds() throws Exception {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first press expires on its own; the wait allows up to 5 s.
		idleUntil(() -> !main.exitPending);
		assertTrue(!main.exitPending);
		assertTrue(!main.isFinishing());
	}
}

package com.galsadex.wifi;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
	private final List<Peer> peers = new ArrayList<>();
	private SupertoothActivity main;

	@Before
	public void setUp() throws Exception {
		System.setProperty("supertooth.bind", "127.0.0.1");
		System.setProperty("supertooth.discovery", "127.0.0.2");
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		new DatabaseHelper(app).insertConnect("Me", "2");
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
		main = (SupertoothActivity) LaunchApp.follow(app.getPackageManager()
				.getLaunchIntentForPackage(app.getPackageName()));
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			services.add(Robolectric.buildService(Class.forName(i.getComponent().getClassName())
					.asSubclass(Service.class), i).create().startCommand(0, 1));
		}
	}

	private Peer peer(String address, String name, String avatar, boolean refuse) throws Exception {
		Peer peer = new Peer(address, Files.createTempDirectory("inbox").toFile(), name, avatar, refuse);
		peer.start();
		peers.add(peer);
		return peer;
	}

	/** Main screen, Connect button, the Wi-Fi page of the connect screen. */
	private WifiActivity wifiPage() throws Exception {
		main.findViewById(R.id.select).performClick();
		ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		WifiActivity wifi = (WifiActivity) connect.activityManager.getActivity("A");
		// WifiAdmin.init is still an empty shell (hotspot issue); the device's Wi-Fi info it reads:
		wifi.helper = new WifiAdmin(wifi);
		wifi.helper.wifiInfo = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		return wifi;
	}

	private static ListView list(WifiActivity wifi) {
		return (ListView) wifi.findViewById(R.id.listView1);
	}

	private static int rows(WifiActivity wifi) {
		return list(wifi).getAdapter() == null ? 0 : list(wifi).getAdapter().getCount();
	}

	private static String row(WifiActivity wifi, int position) {
		return (String) ((Map) list(wifi).getAdapter().getItem(position)).get("itemname");
	}

	private static void tap(WifiActivity wifi, int position) {
		ListView list = list(wifi);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}

	private static boolean said(Peer peer, String line) {
		synchronized (peer.log) {
			for (String l : peer.log) {
				if (l.startsWith(line)) {
					return true;
				}
			}
		}
		return false;
	}

	private WifiActivity connect(Peer peer) throws Exception {
		final WifiActivity wifi = wifiPage();
		wifi.findViewById(R.id.button2).performClick();
		waitFor(() -> rows(wifi) == 1);
		tap(wifi, 0);
		return wifi;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void searchListsEachPeerThatAnswersOnce() throws Exception {
		launch();
		Peer pc = peer("127.0.0.2", "PC", "4", false);
		final WifiActivity wifi = wifiPage();
		wifi.findViewById(R.id.button2).performClick();
		waitFor(() -> rows(wifi) == 1 && said(pc, "discovery from"));
		assertEquals("PC", row(wifi, 0));
		assertEquals(R.drawable.image5, ((Map) list(wifi).getAdapter().getItem(0)).get("itemsrc"));
	}

	@Test
	public void connectMakesTheSessionShownOnTheMainScreen() throws Exception {
		launch();
		final Peer pc = peer("127.0.0.2", "PC", "4", false);
		WifiActivity wifi = connect(pc);
		waitFor(() -> "success".equals(new ConnectionManager().getRemoteName()));
		assertTrue(said(pc, "firstAck from 127.0.0.1: avatar 2, name Me"));
		assertEquals("Connected", toast());
		assertEquals("127.0.0.2", new ConnectionManager().getHost());
		assertEquals(5560, new ConnectionManager().getMode());
		assertEquals("PC", ((TextView) main.findViewById(R.id.textView1)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.textView1).getVisibility());
		assertTrue(wifi.isFinishing());
	}

	@Test
	public void refusedHandshakeShowsRefusedToast() throws Exception {
		launch();
		final Peer pc = peer("127.0.0.2", "PC", "4", true);
		WifiActivity wifi = connect(pc);
		waitFor(() -> "Connection refused".equals(toast()));
		assertNull(new ConnectionManager().getRemoteName());
	}
}

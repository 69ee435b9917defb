package com.galsadex.wifi;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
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

import java.io.DataOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import peer.Peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiAdHocTest {

	Application app;
	WifiManager wifi;
	SupertoothActivity main;
	/**
	 * These are the services hotspotPage creates; Robolectric only records startService, so the
	 * test creates each one and tearDown destroys it.
	 */
	List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	Peer peer;

	/** The app listens on 127.0.0.1, the other phone (the peer stand-in) on 127.0.0.6. */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// instance is static and outlives a test, so the activity an earlier test left is cleared
		// here.
		SupertoothActivity.instance = null;
		new ConnectionManager().reset();
		WifiAdmin.wifiLock = null; // a lock left by an earlier test belongs to its WifiManager
		System.setProperty("supertooth.bind", "127.0.0.1");
		// The peer is Ann with avatar digit 5 and accepts handshakes; the files it gets go to
		// target/peer-inbox.
		peer = new Peer("127.0.0.6", new File("target/peer-inbox"), "Ann", "5", false);
		peer.start();
	}

	@After
	public void tearDown() throws Exception {
		for (ServiceController<? extends Service> service : services)
			service.destroy();
		peer.close();
		System.clearProperty("supertooth.bind");
		// connectTimeout is static and in milliseconds; one test lowers it to 300, and this puts
		// 30 s back for the tests after it.
		WifiAdmin.connectTimeout = 30 * 1000;
	}

	/** Main screen -> Connect -> the hotspot tab, as the user goes. */
	WifiAdHocActivity hotspotPage() {
		// The saved profile, avatar digit 3 and name Bob, is written before the main screen is
		// built; the tests expect it in the hotspot name cPhone-3Bob and in the handshake.
		DatabaseHelper db = new DatabaseHelper(app);
		db.insertConnect("Bob", "3");
		db.close();
		main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		// Creates and starts every service the main screen asked for, in the order asked, until
		// the shadow has none left.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			try {
				services.add(Robolectric.buildService(Class.forName(i.getComponent().getClassName())
						.asSubclass(Service.class), i).create().startCommand(0, 1));
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		// Robolectric only records the Connect button's start of the connect screen, so the next
		// lines build that screen from the recorded intent.
		main.findViewById(R.id.select).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, next).setup().get();
		// layout2 switches to the tab registered as B; 100 ms of looper time lets the switch and
		// the tab's start run.
		connect.findViewById(R.id.layout2).performClick();
		idle(100);
		return (WifiAdHocActivity) connect.activityManager.getActivity("B");
	}

	void scan(String... ssids) {
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (String ssid : ssids) {
			ScanResult result = new ScanResult();
			result.SSID = ssid;
			results.add(result);
		}
		// Replaces the shadow's results wholesale, so a later scan drops earlier names; each
		// result has only its SSID set.
		shadowOf(wifi).setScanResults(results);
	}

	/** Lets the main looper and the app's threads run until the condition holds (at most 5 s). */
	void await(Callable<Boolean> condition) throws Exception {
		// Each turn moves the paused main looper's clock 20 ms, so that delayed tasks such as
		// timeouts run, then sleeps 20 ms of real time for the app's threads; 250 turns make about
		// 5 s.
		for (int i = 0; i < 250 && !condition.call(); i++) {
			idle(20);
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	ListView list(WifiAdHocActivity page) {
		return (ListView) page.findViewById(R.id.listView1);
	}

	String rowName(ListView list, int row) {
		// getView with no view to reuse builds a fresh row, so the row is read as the adapter
		// draws it, even before layout.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.textView1)).getText().toString();
	}

	int rowAvatar(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return shadowOf(((android.widget.ImageView) view.findViewById(R.id.imageView1))
				.getDrawable()).getCreatedFromResId();
	}

	void tapRow(ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void searchListsTheAppsHotspotsWithAvatarAndName() {
		WifiAdHocActivity page = hotspotPage();
		// cPhone-5Ann gives Ann with image6 and cPhone-0Cid gives Cid with image1: the image
		// number is one above the digit, and the rows keep the scan's order.
		scan("cPhone-5Ann", "cPhone-0Cid");
		page.findViewById(R.id.button2).performClick();
		ListView list = list(page);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Ann", rowName(list, 0));
		assertEquals(R.drawable.image6, rowAvatar(list, 0));
		assertEquals("Cid", rowName(list, 1));
		assertEquals(R.drawable.image1, rowAvatar(list, 1));
	}

	@Test
	public void onlyCPhoneNetworksAreTheAppsAndNoneLeavesAnEmptyList() {
		WifiAdHocActivity page = hotspotPage();
		// Only SSIDs that start with cPhone-, case kept, count: cphone-4Eve, my cPhone-1Fay,
		// HomeNet and Phone are dropped, which leaves Dan.
		scan("cPhone-2Dan", "HomeNet", "cphone-4Eve", "Phone", "my cPhone-1Fay");
		page.findViewById(R.id.button2).performClick();
		assertEquals(1, list(page).getAdapter().getCount());
		assertEquals("Dan", rowName(list(page), 0));

		scan("HomeNet");
		page.findViewById(R.id.button2).performClick();
		idle(100);
		assertEquals(0, list(page).getAdapter().getCount());
		assertNull(ShadowToast.getLatestToast());
	}

	/** The joining phone's handshake as its AdHocConnectTask sends it, from 127.0.0.6. */
	void phoneJoins() throws Exception {
		Socket socket = new Socket();
		socket.bind(new InetSocketAddress("127.0.0.6", 0));
		socket.connect(new InetSocketAddress("127.0.0.1", 5560));
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		// writeUTF puts a two-byte length before firstAck, while writeBytes sends 5Ann one byte
		// per char with no length, so only the close marks its end.
		out.writeUTF("firstAck");
		out.writeBytes("5Ann");
		socket.close();
	}

	/** The device joins the network the app enabled; its DHCP server, the owner, is 127.0.0.6. */
	void deviceJoins(String ssid) throws Exception {
		// The join goes on only after the app has enabled a network, so the state set next comes
		// after the app's own join.
		await(() -> shadowOf(wifi).getLastEnabledNetwork() != null);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.serverAddress = 0x0600007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
		// Setting the shadow's state sends nothing by itself, so this broadcast prompts the app to
		// read the new connection.
		app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
	}

	TextView mainName() {
		return (TextView) main.findViewById(R.id.textView1);
	}

	@Test
	public void openHotspotWaitsOnMainScreenUntilAPhoneJoins() throws Exception {
		WifiAdHocActivity page = hotspotPage();
		// The hotspot takes its SSID from the profile and Wi-Fi is turned off; after 100 ms the
		// page has finished and the main screen shows its spinner and waiting text.
		page.findViewById(R.id.ad_hoc).performClick();
		WifiConfiguration ap = wifi.getWifiApConfiguration();
		assertEquals("cPhone-3Bob", ap.SSID);
		assertEquals("HOTSPOT_PASSWORD", ap.preSharedKey);
		assertFalse(wifi.isWifiEnabled());
		idle(100);
		assertTrue(page.isFinishing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv).getVisibility());

		phoneJoins();
		await(() -> mainName().isShown());
		assertEquals("Ann", mainName().getText().toString());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBar1).getVisibility());
		await(() -> peer.log.contains("secAck from 127.0.0.1"));
	}

	@Test
	public void stopWaitingTurnsWifiBackOn() throws Exception {
		hotspotPage().findViewById(R.id.ad_hoc).performClick();
		idle(100);
		main.findViewById(R.id.back1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> wifi.isWifiEnabled());
		assertEquals(View.VISIBLE, main.findViewById(R.id.select).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void joinReachesTheOwnerAndOpensTheMainScreenConnected() throws Exception {
		WifiAdHocActivity page = hotspotPage();
		scan("cPhone-5Ann");
		page.findViewById(R.id.button2).performClick();
		tapRow(list(page), 0);
		assertNull(page.findViewById(R.id.button2));
		deviceJoins("cPhone-5Ann");
		await(() -> app.getString(R.string.connect_success).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(peer.log.contains("firstAck from 127.0.0.1: avatar 3, name Bob"));
		assertTrue(page.isFinishing());
		await(() -> mainName().isShown());
		assertEquals("Ann", mainName().getText().toString());
	}

	@Test
	public void joinWithoutConnectingFailsAtTheTimeOut() throws Exception {
		WifiAdmin.connectTimeout = 300;
		WifiAdHocActivity page = hotspotPage();
		scan("cPhone-5Ann");
		page.findViewById(R.id.button2).performClick();
		tapRow(list(page), 0);
		assertNull(page.findViewById(R.id.button2));
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(page.findViewById(R.id.button2).isShown());
		// With no join, the page falls back to its search. The network the app added carries its
		// SSID and key in quotes, the form WifiConfiguration takes for text values, and the peer
		// never gets a firstAck.
		WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"cPhone-5Ann\"", joined.SSID);
		assertEquals("\"HOTSPOT_PASSWORD\"", joined.preSharedKey);
		assertFalse(peer.log.toString().contains("firstAck"));
	}

	@Test
	public void joinedOwnerThatTakesNoHandshakeFailsBackToTheSearch() throws Exception {
		WifiAdHocActivity page = hotspotPage();
		scan("cPhone-5Ann");
		page.findViewById(R.id.button2).performClick();
		tapRow(list(page), 0);
		peer.close(); // the owner answers ping, but nothing listens for the handshake
		deviceJoins("cPhone-5Ann");
		// The join succeeds but the handshake finds no listener, so the page goes back to the
		// search with connect_fail.
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(page.findViewById(R.id.button2).isShown());
	}
}

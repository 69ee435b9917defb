package com.galsadex.wifi;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		SupertoothActivity.instance = null;
		new ConnectionManager().reset();
	}

	@After
	public void tearDown() {
		WifiAdmin.connectTimeout = 30 * 1000;
	}

	/** Main screen -> Connect -> the hotspot tab, as the user goes. */
	WifiAdHocActivity hotspotPage() {
		DatabaseHelper db = new DatabaseHelper(app);
		db.insertConnect("Bob", "3");
		db.close();
		main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		main.findViewById(R.id.select).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, next).setup().get();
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
		shadowOf(wifi).setScanResults(results);
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	ListView list(WifiAdHocActivity page) {
		return (ListView) page.findViewById(R.id.listView1);
	}

	String rowName(ListView list, int row) {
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

	@Test
	public void openHotspotNamesItAfterTheUserAndMainScreenWaits() {
		WifiAdHocActivity page = hotspotPage();
		page.findViewById(R.id.ad_hoc).performClick();
		WifiConfiguration ap = wifi.getWifiApConfiguration();
		assertEquals("cPhone-3Bob", ap.SSID);
		assertEquals("HOTSPOT_PASSWORD", ap.preSharedKey);
		assertFalse(wifi.isWifiEnabled());
		idle(100);
		assertTrue(page.isFinishing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv).getVisibility());
	}

	@Test
	public void stopWaitingTurnsWifiBackOn() throws Exception {
		hotspotPage().findViewById(R.id.ad_hoc).performClick();
		idle(100);
		main.findViewById(R.id.back1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 100 && !wifi.isWifiEnabled(); i++) {
			idle(20);
			Thread.sleep(20);
		}
		assertTrue(wifi.isWifiEnabled());
		assertEquals(View.VISIBLE, main.findViewById(R.id.select).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void joinWithoutConnectingFailsAtTheTimeOut() throws Exception {
		WifiAdmin.connectTimeout = 300;
		WifiAdHocActivity page = hotspotPage();
		scan("cPhone-5Ann");
		page.findViewById(R.id.button2).performClick();
		tapRow(list(page), 0);
		assertNull(page.findViewById(R.id.button2));
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			idle(20);
		}
		assertEquals(app.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(page.findViewById(R.id.button2).isShown());
		WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"cPhone-5Ann\"", joined.SSID);
		assertEquals("\"HOTSPOT_PASSWORD\"", joined.preSharedKey);
	}
}

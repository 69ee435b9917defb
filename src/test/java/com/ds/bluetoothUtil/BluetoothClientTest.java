/*
 * Robolectric tests for the client side of the Bluetooth screen. Each test walks from the main
 * screen to BluetoothActivity, drives it with shadow adapter state and system broadcasts, and
 * reads the list rows back as plain text. Row 0 is the local adapter, followed by a Paired devices
 * heading with the bonded devices, then an Available devices heading with the scan results.
 * Connection attempts run off the main thread, so their results are awaited with
 * BluetoothServerTest.waitFor.
 */
package com.ds.bluetoothUtil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bluetooth.list.AdapterItem;
import com.bluetooth.list.MutableDeviceItem;
import com.galsadex.supertooth.R;
import com.galsadex.supertooth.SupertoothActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static android.bluetooth.BluetoothAdapter.*;
import static android.bluetooth.BluetoothDevice.ACTION_BOND_STATE_CHANGED;
import static android.bluetooth.BluetoothDevice.ACTION_FOUND;
import static android.bluetooth.BluetoothDevice.EXTRA_BOND_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothClientTest {

	/**
	 * The activity uses this same default adapter, so shadow changes made here are what it sees.
	 */
	private final BluetoothAdapter adapter = getDefaultAdapter();
	private BluetoothDevice phone;

	@Before
	public void setUp() {
		// Clears any socket an earlier test left in BluetoothConfig.
		new BluetoothConfig().setSocket(null);
		shadowOf(adapter).setState(STATE_ON);
		adapter.setName("MyPhone");
		// Every test starts with one bonded device, PeerPhone with class 0x20C, which puts
		// PeerPhone at row 2.
		phone = device("00:00:00:00:00:01", "PeerPhone", 0x20C);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(phone)));
	}

	@Test
	public void startClientListsBondedPhonesAndTheLocalRowAsksToBeDiscoverable() {
		BluetoothDevice pda = device("00:00:00:00:00:02", "Palm", 276);
		BluetoothDevice headset = device("00:00:00:00:00:03", "Headset", 0x404);
		// The class 0x404 device is bonded but must not appear; only PeerPhone and Palm are
		// listed.
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(phone, pda, headset)));
		shadowOf(adapter).setScanMode(SCAN_MODE_CONNECTABLE);
		BluetoothActivity list = deviceList();
		List<String> rows = rows(list);
		assertEquals(Arrays.asList("MyPhone Only visible to paired devices", "Paired devices"), rows.subList(0, 2));
		// Bonded devices come from a HashSet, so their order is not fixed and they are compared as
		// a set.
		assertEquals(new HashSet<String>(Arrays.asList("PeerPhone", "Palm")), new HashSet<String>(rows.subList(2, 4)));
		assertEquals(4, rows.size());
		View local = list.deviceList.getAdapter().getView(0, null, list.deviceList);
		// While the adapter is only connectable, the local row hides its count view.
		assertEquals(View.INVISIBLE, local.findViewById(R.id.count).getVisibility());

		list.deviceList.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(ACTION_REQUEST_DISCOVERABLE, request.intent.getAction());
		// For a discoverable request the result code is the granted duration, here 120 s, which
		// the activity takes as success.
		shadowOf(list).receiveResult(request.intent, 120, null);
		assertEquals(SCAN_MODE_CONNECTABLE_DISCOVERABLE, ((AdapterItem) list.deviceList.getAdapter().getItem(0)).getScanMode());
		// The same row view, now discoverable, shows its counter again.
		local = list.deviceList.getAdapter().getView(0, local, list.deviceList);
		assertEquals("MyPhone Visible to nearby devices", texts(local).trim());
		assertEquals(View.VISIBLE, local.findViewById(R.id.count).getVisibility());
	}

	@Test
	public void toggleTurnsBluetoothOnAndOff() {
		// The click changes the adapter at once, but the list is checked only after the turning
		// and final state broadcasts, sent as the system would send them.
		shadowOf(adapter).setState(STATE_OFF);
		BluetoothActivity list = deviceList();
		list.toggleButton.performClick();
		assertTrue(adapter.isEnabled());
		host(ACTION_STATE_CHANGED, EXTRA_STATE, STATE_TURNING_ON, null);
		host(ACTION_STATE_CHANGED, EXTRA_STATE, STATE_ON, null);
		assertEquals(View.VISIBLE, list.deviceList.getVisibility());
		assertEquals("MyPhone Only visible to paired devices", rows(list).get(0));

		list.toggleButton.performClick();
		assertFalse(adapter.isEnabled());
		host(ACTION_STATE_CHANGED, EXTRA_STATE, STATE_TURNING_OFF, null);
		host(ACTION_STATE_CHANGED, EXTRA_STATE, STATE_OFF, null);
		assertEquals(View.INVISIBLE, list.deviceList.getVisibility());
		assertEquals(list.getString(R.string.bluetooth_tip), list.tipText.getText().toString());
	}

	@Test
	public void searchListsFoundDevicesOnceAndTappingOnePairsIt() {
		BluetoothActivity list = deviceList();
		list.searchButton.performClick();
		assertTrue(adapter.isDiscovering());
		// The stop button is checked after the DISCOVERY_STARTED broadcast, not straight after the
		// click.
		host(ACTION_DISCOVERY_STARTED, "", 0, null);
		assertEquals(View.VISIBLE, list.stopButton.getVisibility());
		BluetoothDevice found = device("00:00:00:00:00:04", "NewPhone", 0x20C);
		host(ACTION_FOUND, "", 0, found);
		// The same device found twice must still give a single row.
		host(ACTION_FOUND, "", 0, found);
		// Rows 0 to 2 are the local row, the heading and PeerPhone, so the scan rows start at
		// index 3.
		assertEquals(Arrays.asList("Available devices", "NewPhone"), rows(list).subList(3, rows(list).size()));
		list.stopButton.performClick();
		assertFalse(adapter.isDiscovering());
		host(ACTION_DISCOVERY_FINISHED, "", 0, null);
		assertEquals(View.VISIBLE, list.searchButton.getVisibility());

		// This makes createBond succeed at once, so the bond state is BONDED right after the tap,
		// while the row text follows only the broadcasts.
		shadowOf(found).setCreatedBond(true);
		tap(list, "NewPhone");
		assertEquals(BluetoothDevice.BOND_BONDED, found.getBondState());
		host(ACTION_BOND_STATE_CHANGED, EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDING, found);
		assertTrue(rows(list).contains("NewPhone Pairing..."));
		host(ACTION_BOND_STATE_CHANGED, EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED, found);
		// Once bonded, NewPhone moves under Paired devices ahead of PeerPhone, and the Available
		// devices heading goes away.
		assertEquals(Arrays.asList("Paired devices", "NewPhone", "PeerPhone"), rows(list).subList(1, rows(list).size()));
	}

	/** A device found before its class is known; a first scan row put at the end of the list. */
	@Test
	public void scanRowsShowTheirNameAndFollowTheirHeading() {
		BluetoothActivity list = deviceList();
		// With no setBluetoothClass call, the device is found with no class.
		BluetoothDevice found = adapter.getRemoteDevice("00:00:00:00:00:05");
		shadowOf(found).setName("NoClass");
		host(ACTION_FOUND, "", 0, found);
		assertEquals(Arrays.asList("Available devices", "NoClass"), rows(list).subList(3, rows(list).size()));

		// Index 4 is the NoClass row. After it is removed, adding a type 3 item at index 3 still
		// lists the heading first and the item after it.
		list.deviceAdapter.removeItem(4);
		MutableDeviceItem item = new MutableDeviceItem(found);
		item.setItemType(3);
		list.deviceAdapter.addScanDeviceAt(item, 3);
		assertEquals(Arrays.asList("Available devices", "NoClass"), rows(list).subList(3, rows(list).size()));
		// Removing the only scan row also removes its heading.
		list.deviceAdapter.removeItem(4);
		assertEquals(Arrays.asList("Paired devices", "PeerPhone"), rows(list).subList(1, rows(list).size()));
	}

	@Test
	public void tappingAPairedDeviceConnectsOrSaysItFailed() throws Exception {
		BluetoothActivity list = deviceList();
		// The host's one socket for the device; closed, it cannot connect.
		phone.createRfcommSocketToServiceRecord(BluetoothConfig.SPP_UUID).close();
		tap(list, "PeerPhone");
		BluetoothServerTest.waitFor(() -> "Connection failed".equals(ShadowToast.getTextOfLatestToast()));
		// A failed connect leaves no socket in BluetoothConfig.
		assertNull(new BluetoothConfig().getSocket());

		// Resetting the shadow drops the closed socket, so the next tap gets a fresh one that
		// connects.
		ShadowBluetoothDevice.reset();
		tap(list, "PeerPhone");
		BluetoothServerTest.waitFor(() -> "Connected".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new BluetoothConfig().getSocket().isConnected());
	}

	/** Connection and audio broadcasts, and codes 13 and 14, give row types 5, 4, 6, 7, 8 and back 2. */
	@Test
	public void deviceStateChangesShowInTheList() {
		BluetoothActivity list = deviceList();
		// Each broadcast updates row 2 in place, and the text after the name shows the new state.
		host(ACTION_CONNECTION_STATE_CHANGED, EXTRA_CONNECTION_STATE, BluetoothProfile.STATE_CONNECTING, phone);
		assertEquals("PeerPhone Connecting...", rows(list).get(2));
		host(ACTION_CONNECTION_STATE_CHANGED, EXTRA_CONNECTION_STATE, BluetoothProfile.STATE_CONNECTED, phone);
		assertEquals("PeerPhone Connected", rows(list).get(2));
		host(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED, BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_CONNECTED, phone);
		assertEquals("PeerPhone Audio connected", rows(list).get(2));
		host(ACTION_CONNECTION_STATE_CHANGED, EXTRA_CONNECTION_STATE, BluetoothProfile.STATE_DISCONNECTED, phone);
		assertEquals("PeerPhone", rows(list).get(2));
		// Unpaired, the last paired row goes with its heading.
		host(ACTION_BOND_STATE_CHANGED, EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE, phone);
		// That leaves only the local row.
		assertEquals(1, rows(list).size());
	}

	/** Main screen, Connect, the Bluetooth page, Start client. */
	private BluetoothActivity deviceList() {
		// setup runs create, start and resume, so the activity's receivers are registered before
		// any broadcast.
		SupertoothActivity main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		BluetoothServerTest.bluetoothPage(main).findViewById(R.id.startClientBtn).performClick();
		// Start client launches BluetoothActivity, and it is built from that same intent so its
		// extras arrive.
		Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(BluetoothActivity.class, intent).setup().get();
	}

	private BluetoothDevice device(String address, String name, int deviceClass) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		// The class is set from a raw int, so each test chooses which classes the list is offered.
		shadowOf(device).setBluetoothClass(new BluetoothClass(deviceClass));
		return device;
	}

	/** The radio's broadcast, as the system sends it. */
	private static void host(String action, String extra, int value, BluetoothDevice device) {
		// Actions that carry no state get an empty key and 0, and a null device where none
		// applies; the extra values are simply added to the intent.
		Intent intent = new Intent(action).putExtra(extra, value).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Idling the main looper runs the receivers before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(BluetoothActivity list, String row) {
		// A row is matched by its full text, e.g. NewPhone and not NewPhone Pairing...
		list.deviceList.performItemClick(null, rows(list).indexOf(row), 0);
	}

	/** The texts of each row, as the list shows them. */
	private static List<String> rows(BluetoothActivity list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.deviceList.getAdapter().getCount(); i++) {
			// Each row is inflated fresh with no convertView, so no recycled view state carries
			// over between reads.
			rows.add(texts(list.deviceList.getAdapter().getView(i, null, list.deviceList)).trim());
		}
		return rows;
	}

	private static String texts(View view) {
		// Depth-first: each TextView adds its text and a space, e.g. MyPhone and Only visible to
		// paired devices give MyPhone Only visible to paired devices after trim.
		String text = view instanceof TextView ? ((TextView) view).getText() + " " : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += texts(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}
}

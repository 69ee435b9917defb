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
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bluetooth.list.AdapterItem;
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
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothClientTest {

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private BluetoothDevice phone;

	@Before
	public void setUp() {
		new BluetoothConfig().setSocket(null);
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		adapter.setName("MyPhone");
		phone = device("00:00:00:00:00:01", "PeerPhone", 0x20C);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(phone)));
	}

	@Test
	public void startClientListsTheLocalAdapterAndBondedPhonesOnly() {
		BluetoothDevice pda = device("00:00:00:00:00:02", "Palm", 276);
		BluetoothDevice headset = device("00:00:00:00:00:03", "Headset", 0x404);
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(phone, pda, headset)));
		List<String> rows = rows(deviceList());
		assertEquals("MyPhone Visible to nearby devices", rows.get(0));
		assertEquals("Paired devices", rows.get(1));
		assertEquals(new HashSet<String>(Arrays.asList("PeerPhone", "Palm")), new HashSet<String>(rows.subList(2, 4)));
		assertEquals(4, rows.size());
	}

	@Test
	public void toggleTurnsBluetoothOnAndOff() {
		shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
		BluetoothActivity list = deviceList();
		assertEquals(View.INVISIBLE, list.deviceList.getVisibility());
		list.toggleButton.performClick();
		assertTrue(adapter.isEnabled());
		host(state(BluetoothAdapter.STATE_TURNING_ON));
		host(state(BluetoothAdapter.STATE_ON));
		assertEquals(View.VISIBLE, list.deviceList.getVisibility());
		assertEquals("MyPhone Visible to nearby devices", rows(list).get(0));

		list.toggleButton.performClick();
		assertFalse(adapter.isEnabled());
		host(state(BluetoothAdapter.STATE_TURNING_OFF));
		host(state(BluetoothAdapter.STATE_OFF));
		assertEquals(View.INVISIBLE, list.deviceList.getVisibility());
		assertEquals(list.getString(R.string.bluetooth_tip), list.tipText.getText().toString());
	}

	@Test
	public void searchListsFoundDevicesOnceAndStopEndsIt() {
		BluetoothActivity list = deviceList();
		list.searchButton.performClick();
		assertTrue(adapter.isDiscovering());
		host(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		assertEquals(View.VISIBLE, list.stopButton.getVisibility());
		BluetoothDevice found = device("00:00:00:00:00:04", "NewPhone", 0x20C);
		host(deviceIntent(BluetoothDevice.ACTION_FOUND, found));
		host(deviceIntent(BluetoothDevice.ACTION_FOUND, found));
		host(deviceIntent(BluetoothDevice.ACTION_FOUND, phone));
		assertEquals(Arrays.asList("Available devices", "NewPhone"), rows(list).subList(3, 5));
		assertEquals(5, rows(list).size());

		list.stopButton.performClick();
		assertFalse(adapter.isDiscovering());
		host(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		assertEquals(View.VISIBLE, list.searchButton.getVisibility());
		assertEquals(View.INVISIBLE, list.stopButton.getVisibility());
	}

	@Test
	public void tappingAFoundDevicePairsIt() {
		BluetoothActivity list = deviceList();
		BluetoothDevice found = device("00:00:00:00:00:04", "NewPhone", 0x20C);
		shadowOf(found).setCreatedBond(true);
		host(deviceIntent(BluetoothDevice.ACTION_FOUND, found));
		tap(list, "NewPhone");
		assertEquals(BluetoothDevice.BOND_BONDED, found.getBondState());
		host(deviceIntent(BluetoothDevice.ACTION_BOND_STATE_CHANGED, found)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDING));
		assertTrue(rows(list).contains("NewPhone Pairing..."));
		host(deviceIntent(BluetoothDevice.ACTION_BOND_STATE_CHANGED, found)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
		assertEquals(Arrays.asList("Paired devices", "NewPhone", "PeerPhone"), rows(list).subList(1, 4));
	}

	@Test
	public void tappingAPairedDeviceConnectsOrSaysItFailed() throws Exception {
		BluetoothActivity list = deviceList();
		// The host hands out one socket per run; a closed one cannot connect.
		phone.createRfcommSocketToServiceRecord(BluetoothConfig.SPP_UUID).close();
		tap(list, "PeerPhone");
		toast("Connection failed");
		assertNull(new BluetoothConfig().getSocket());

		ShadowBluetoothDevice.reset();
		tap(list, "PeerPhone");
		toast("Connected");
		assertTrue(new BluetoothConfig().getSocket().isConnected());
	}

	@Test
	public void tappingTheLocalRowMakesItDiscoverable() {
		shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
		BluetoothActivity list = deviceList();
		list.deviceList.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.intent.getAction());
		assertEquals(2, request.requestCode);
		shadowOf(list).receiveResult(request.intent, 120, null);
		assertEquals(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE,
				((AdapterItem) list.deviceList.getAdapter().getItem(0)).getScanMode());
	}

	/** Connection and audio broadcasts, and codes 13 and 14, give row types 4, 5, 6, 7 and 8. */
	@Test
	public void deviceStateChangesShowInTheList() {
		BluetoothActivity list = deviceList();
		host(connection(BluetoothProfile.STATE_CONNECTING));
		assertEquals("PeerPhone Connecting...", rows(list).get(2));
		host(connection(BluetoothProfile.STATE_CONNECTED));
		assertEquals("PeerPhone Connected", rows(list).get(2));
		host(deviceIntent(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED, phone)
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_CONNECTED));
		assertEquals("PeerPhone Audio connected", rows(list).get(2));
		list.handler.obtainMessage(13, phone).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("PeerPhone Sending file...", rows(list).get(2));
		list.handler.obtainMessage(14, phone).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("PeerPhone Sending picture...", rows(list).get(2));
		host(connection(BluetoothProfile.STATE_DISCONNECTED));
		assertEquals("PeerPhone", rows(list).get(2));
	}

	/** Main screen, Connect, the Bluetooth page, Start client. */
	private BluetoothActivity deviceList() {
		SupertoothActivity main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		BluetoothPeer.bluetoothPage(main).findViewById(R.id.startClientBtn).performClick();
		Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(BluetoothActivity.class, intent).setup().get();
	}

	private BluetoothDevice device(String address, String name, int deviceClass) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBluetoothClass(new BluetoothClass(deviceClass));
		return device;
	}

	private static Intent state(int state) {
		return new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state);
	}

	private Intent connection(int state) {
		return deviceIntent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED, phone)
				.putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, state);
	}

	private static Intent deviceIntent(String action, BluetoothDevice device) {
		return new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
	}

	/** The radio's broadcast, as the system sends it. */
	private static void host(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(BluetoothActivity list, String row) {
		list.deviceList.performItemClick(null, rows(list).indexOf(row), 0);
	}

	private static void toast(final String text) throws Exception {
		BluetoothPeer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The visible texts of each row, as the list shows them. */
	private static List<String> rows(BluetoothActivity list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter rowAdapter = list.deviceList.getAdapter();
		for (int i = 0; i < rowAdapter.getCount(); i++) {
			rows.add(texts(rowAdapter.getView(i, null, list.deviceList)).trim());
		}
		return rows;
	}

	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		String text = view instanceof TextView ? ((TextView) view).getText() + " " : "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return text;
	}
}

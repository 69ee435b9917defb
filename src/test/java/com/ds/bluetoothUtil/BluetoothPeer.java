package com.ds.bluetoothUtil;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galsadex.supertooth.R;
import com.galsadex.wifi.ConnectActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.DataOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: reaches the Bluetooth page from the main screen as a user does, starts the server
 * the way the system would, and plays the remote phone on the server socket.
 */
public class BluetoothPeer {

	/** Main screen, Connect, then the third tab of ConnectActivity: the page of BluetoothFirstActivity. */
	public static View bluetoothPage(Activity main) {
		main.findViewById(R.id.select).performClick();
		Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
		ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, intent).setup().get();
		// The screen is laid out as shown, so the pager holds its pages.
		View screen = connect.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		connect.findViewById(R.id.layout3).performClick();
		ViewGroup pager = (ViewGroup) connect.findViewById(R.id.viewpage);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.startServerBtn) != null) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no Bluetooth page");
	}

	/** Taps Start server and creates the service it asked for. */
	public static ServiceController<BluetoothServerService> startServer(View page) {
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		page.findViewById(R.id.startServerBtn).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return Robolectric.buildService(BluetoothServerService.class, intent).create();
	}

	/** The remote phone connects to the listening socket. */
	public static BluetoothSocket connect(BluetoothServerService service) {
		return shadowOf(service.serverThread.serverSocket).deviceConnected(
				ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
	}

	/** The remote phone connects, says "success" and its name, and the session is up. */
	public static BluetoothSocket session(BluetoothServerService service, String name) throws Exception {
		BluetoothSocket socket = connect(service);
		DataOutputStream peer = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
		peer.writeUTF("success");
		peer.writeUTF(name);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "success".equals(new BluetoothConfig().getTransferPath());
			}
		});
		return socket;
	}

	/** Runs the main looper until done holds, for at most 2 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}
}

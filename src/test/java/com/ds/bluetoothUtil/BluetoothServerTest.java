package com.ds.bluetoothUtil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galsadex.supertooth.R;
import com.galsadex.supertooth.SupertoothActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServerTest {

	private SupertoothActivity main;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BluetoothConfig config = new BluetoothConfig();
		config.setSocket(null);
		config.setTransferPath(null);
		config.setReceivedName(null);
		main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
	}

	@Test
	public void startServerListensAndThePeersNameShowsOnTheMainScreen() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		BluetoothServerService service = BluetoothPeer.startServer(BluetoothPeer.bluetoothPage(main)).get();
		assertTrue(adapter.isEnabled());
		Intent discoverable = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
		assertEquals(300, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));

		BluetoothPeer.session(service, "PeerPhone");
		TextView name = (TextView) main.findViewById(R.id.textView1);
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals("PeerPhone", name.getText().toString());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.select).getVisibility());
	}

	/** The whole stream is there before the receive thread starts, so each file must stop at its size. */
	@Test
	public void twoFilesInARowAreSavedAndThePeersFailEndsTheSession() throws Exception {
		ServiceController<BluetoothServerService> server = BluetoothPeer.startServer(BluetoothPeer.bluetoothPage(main));
		BluetoothSocket socket = BluetoothPeer.connect(server.get());
		byte[] first = bytes(400, 7);
		byte[] second = bytes(300, 3);
		DataOutputStream peer = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
		peer.writeUTF("success");
		peer.writeUTF("PeerPhone");
		send(peer, "a.txt", first);
		send(peer, "b.bin", second);
		peer.writeUTF("fail");

		final File a = new File(Environment.getExternalStorageDirectory(), "supertooth/a.txt");
		final File b = new File(Environment.getExternalStorageDirectory(), "supertooth/b.bin");
		final ServiceController<BluetoothServerService> stopped = server;
		BluetoothPeer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return b.length() == 300 && shadowOf(stopped.get()).isStoppedBySelf();
			}
		});
		assertArrayEquals(first, Files.readAllBytes(a.toPath()));
		assertArrayEquals(second, Files.readAllBytes(b.toPath()));
		assertEquals(null, new BluetoothConfig().getTransferPath());
		assertEquals(View.VISIBLE, main.findViewById(R.id.select).getVisibility());
	}

	@Test
	public void disconnectTellsThePeerAndStopsTheServer() throws Exception {
		ServiceController<BluetoothServerService> server = BluetoothPeer.startServer(BluetoothPeer.bluetoothPage(main));
		BluetoothSocket socket = BluetoothPeer.session(server.get(), "PeerPhone");
		main.findViewById(R.id.back1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		InputStream sink = shadowOf(socket).getOutputStreamSink();
		assertTrue(sink.available() > 0);
		assertEquals("fail", new DataInputStream(sink).readUTF());
		assertTrue(shadowOf(server.get()).isStoppedBySelf());
		server.destroy();
		try {
			server.get().serverThread.serverSocket.accept(100);
			fail();
		} catch (IOException e) {
			assertEquals("Socket closed", e.getMessage());
		}
	}

	static byte[] bytes(int size, int seed) {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			data[i] = (byte) (i * seed);
		}
		return data;
	}

	private static void send(DataOutputStream peer, String name, byte[] data) throws IOException {
		peer.writeUTF(name);
		peer.writeLong(data.length);
		peer.write(data);
	}
}

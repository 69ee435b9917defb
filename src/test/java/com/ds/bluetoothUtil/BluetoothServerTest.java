/*
 * Robolectric tests for the server role. The helpers tap through the app to Start server, build
 * BluetoothServerService from the intent it sent, and play the remote phone by connecting to the
 * service's shadow server socket and writing into that socket's input feeder. The peer's stream is
 * UTF success, then a UTF name, then for each file a UTF name, a long size and the bytes, and a
 * UTF fail ends the session. Results are awaited with waitFor, because the service reads on its
 * own threads while UI updates are posted to the main looper.
 */
package com.ds.bluetoothUtil;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsadex.supertooth.R;
import com.galsadex.supertooth.SupertoothActivity;
import com.galsadex.util.ConnectionManager;
import com.galsadex.wifi.ConnectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The server role; its helpers reach the Bluetooth page as a user does and play the remote phone. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothServerTest {

	private SupertoothActivity main;

	@Before
	public void setUp() {
		// Mounted storage lets received files be written under supertooth in external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The link state is cleared before the main screen is built, so the screen starts with no
		// session.
		new BluetoothConfig().setLinkState(null);
		main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
	}

	/** The link is shared state: no session or socket is left for the next test class. */
	@After
	public void tearDown() {
		new ConnectionManager().reset();
		new BluetoothConfig().setLinkState(null);
		new BluetoothConfig().setSocket(null);
		new BluetoothConfig().setReceivedName(null);
	}

	@Test
	public void startServerListensAndThePeersNameShowsOnTheMainScreen() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Starting with the adapter off checks that Start server turns it on.
		shadowOf(adapter).setEnabled(false);
		BluetoothServerService service = startServer(main).get();
		assertTrue(adapter.isEnabled());
		Intent discoverable = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
		// The discoverable request asks for 300 s.
		assertEquals(300, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));

		session(service);
		TextView name = (TextView) main.findViewById(R.id.textView1);
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals("PeerPhone", name.getText().toString());
	}

	/** The whole stream is there before the receive thread starts, so each file must stop at its size. */
	@Test
	public void twoFilesInARowAreSavedAndThePeersFailEndsTheSession() throws Exception {
		ServiceController<BluetoothServerService> server = startServer(main);
		// This uses peer, not session, so the whole stream is written before anything is read.
		BluetoothSocket socket = peer(server.get());
		DataOutputStream peer = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
		peer.writeUTF("success");
		peer.writeUTF("PeerPhone");
		byte[][] data = { new byte[400], new byte[300] };
		for (int i = 0; i < 2; i++) {
			// A seeded Random gives the same file contents on every run.
			new Random(i).nextBytes(data[i]);
			peer.writeUTF("f" + i);
			peer.writeLong(data[i].length);
			peer.write(data[i]);
		}
		peer.writeUTF("fail");

		File dir = new File(Environment.getExternalStorageDirectory(), "supertooth");
		// Waits until the second file has all 300 bytes and the service has stopped itself on
		// fail.
		waitFor(() -> new File(dir, "f1").length() == 300 && shadowOf(server.get()).isStoppedBySelf());
		assertArrayEquals(data[0], Files.readAllBytes(new File(dir, "f0").toPath()));
		assertArrayEquals(data[1], Files.readAllBytes(new File(dir, "f1").toPath()));
		// With the session over, the main screen's Connect button shows again.
		assertEquals(View.VISIBLE, main.findViewById(R.id.select).getVisibility());
	}

	/** An empty file, then one more; when the peer hangs up the receive thread closes the socket. */
	@Test
	public void anEmptyFileIsSavedAndHangingUpClosesTheSocket() throws Exception {
		ServiceController<BluetoothServerService> server = startServer(main);
		BluetoothSocket socket = session(server.get());
		DataOutputStream peer = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
		peer.writeUTF("empty");
		// A size of 0 must create the file and read no bytes, so the next name follows straight
		// after.
		peer.writeLong(0);
		peer.writeUTF("f");
		peer.writeLong(3);
		peer.write(new byte[] { 1, 2, 3 });
		// Closing the feeder ends the stream, which the receive thread takes as the peer hanging
		// up.
		peer.close();

		// The shadow socket's state is private, so it is read by reflection.
		waitFor(() -> "CLOSED".equals(ReflectionHelpers.getField(shadowOf(socket), "state").toString()));
		File dir = new File(Environment.getExternalStorageDirectory(), "supertooth");
		assertTrue(new File(dir, "empty").isFile());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(dir, "f").toPath()));
	}

	@Test
	public void disconnectTellsThePeerAndStopsTheServer() throws Exception {
		ServiceController<BluetoothServerService> server = startServer(main);
		BluetoothSocket socket = session(server.get());
		main.findViewById(R.id.back1).performClick();
		// Confirming the disconnect dialog is what sends fail to the peer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Checking that bytes were written first means readUTF has data to read.
		assertTrue(shadowOf(socket).getOutputStreamSink().available() > 0);
		assertEquals("fail", new DataInputStream(shadowOf(socket).getOutputStreamSink()).readUTF());
		assertTrue(shadowOf(server.get()).isStoppedBySelf());
		// destroy must close the listening socket, so the accept below throws with Socket closed.
		server.destroy();
		try {
			server.get().serverThread.serverSocket.accept(100);
			fail();
		} catch (IOException e) {
			assertEquals("Socket closed", e.getMessage());
		}
	}

	/** Main screen, Connect, then the third tab of ConnectActivity: BluetoothFirstActivity's page. */
	public static View bluetoothPage(Activity main) {
		main.findViewById(R.id.select).performClick();
		Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
		ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, intent).setup().get();
		// Laid out as shown, so the pager holds its pages.
		View screen = connect.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		// Clicking layout3 selects the third tab.
		connect.findViewById(R.id.layout3).performClick();
		ViewGroup pager = (ViewGroup) connect.findViewById(R.id.viewpage);
		// The pager may hold neighbouring pages in any child order, so its children are searched
		// for startServerBtn; the page must be among them.
		for (int i = 0;; i++) {
			if (pager.getChildAt(i).findViewById(R.id.startServerBtn) != null) {
				return pager.getChildAt(i);
			}
		}
	}

	/** Taps Start server and creates the service it asked for, as the system does. */
	public static ServiceController<BluetoothServerService> startServer(Activity main) {
		View page = bluetoothPage(main);
		// Cleared so that getNextStartedService returns this click's intent and not an earlier
		// one.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		page.findViewById(R.id.startServerBtn).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Only create runs, not onStartCommand.
		return Robolectric.buildService(BluetoothServerService.class, intent).create();
	}

	/** The remote phone connects to the listening socket. */
	static BluetoothSocket peer(BluetoothServerService service) {
		// deviceConnected hands a new socket to the service's pending accept and returns it, so
		// the test can feed it.
		return shadowOf(service.serverThread.serverSocket).deviceConnected(
				ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
	}

	/** The remote phone connects and says "success" and its name: the session is up. */
	public static BluetoothSocket session(BluetoothServerService service) throws Exception {
		BluetoothSocket socket = peer(service);
		DataOutputStream peer = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
		peer.writeUTF("success");
		peer.writeUTF("PeerPhone");
		// Returns once the service has read both strings and set the link state to success.
		waitFor(() -> "success".equals(new BluetoothConfig().getLinkState()));
		return socket;
	}

	/** Runs the main looper until done holds, for at most 2 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// At most 200 rounds of 10 ms; each round idles the main looper so that messages posted
		// from other threads run.
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A last idle and check after the loop, so a time-out fails the test through the
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}
}

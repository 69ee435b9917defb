package com.galsadex.supertooth;

import android.bluetooth.BluetoothSocket;
import android.os.Environment;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.ds.bluetoothUtil.BluetoothPeer;
import com.ds.bluetoothUtil.BluetoothServerService;
import com.galsadex.util.ConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSendTest {

	/** With no Wi-Fi session, the folder tab's Send goes over the Bluetooth socket: name, size, bytes. */
	@Test
	public void folderTabSendsAFileToTheBluetoothPeer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new BluetoothConfig().setTransferPath(null);
		new ConnectionManager().setTransferring(false);
		File file = new File(Environment.getExternalStorageDirectory(), "note.txt");
		byte[] data = new byte[500];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 5);
		}
		Files.write(file.toPath(), data);

		SupertoothActivity main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		BluetoothServerService service = BluetoothPeer.startServer(BluetoothPeer.bluetoothPage(main)).get();
		BluetoothSocket socket = BluetoothPeer.session(service, "PeerPhone");
		main.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
		FolderActivity folder = (FolderActivity) main.getLocalActivityManager().getActivity("folder");
		folder.gridView.performItemClick(null, folder.paths.indexOf(file.getPath()), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		final InputStream sink = shadowOf(socket).getOutputStreamSink();
		BluetoothPeer.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return sink.available() >= 2 + 8 + 8 + 500;
			}
		});
		DataInputStream peer = new DataInputStream(sink);
		assertEquals("note.txt", peer.readUTF());
		assertEquals(500, peer.readLong());
		byte[] received = new byte[500];
		peer.readFully(received);
		assertArrayEquals(data, received);
	}
}

package com.galsadex.supertooth;

import android.bluetooth.BluetoothSocket;
import android.os.Environment;

import com.ds.bluetoothUtil.BluetoothConfig;
import com.ds.bluetoothUtil.BluetoothServerTest;
import com.galsadex.util.ConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;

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
		data[7] = 7;
		Files.write(file.toPath(), data);

		SupertoothActivity main = Robolectric.buildActivity(SupertoothActivity.class).setup().get();
		BluetoothSocket socket = BluetoothServerTest.session(BluetoothServerTest.startServer(main).get());
		main.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
		FolderActivity folder = (FolderActivity) main.getLocalActivityManager().getActivity("folder");
		folder.gridView.performItemClick(null, folder.paths.indexOf(file.getPath()), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		DataInputStream peer = new DataInputStream(shadowOf(socket).getOutputStreamSink());
		BluetoothServerTest.waitFor(() -> peer.available() >= 2 + 8 + 8 + 500);
		assertEquals("note.txt", peer.readUTF());
		assertEquals(500, peer.readLong());
		byte[] received = new byte[500];
		peer.readFully(received);
		assertArrayEquals(data, received);
	}
}

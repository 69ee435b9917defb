/*
 * Handles one inbound TCP connection. It reads a leading command word and acts on it. A peer's
 * reply is forwarded by broadcast, "cancel" stops a transfer, "firstAck" completes a pairing
 * handshake by answering on a fresh connection, and any other word starts a file download. Shared
 * link state is written through ConnectionManager. The socket is closed when run ends, whichever
 * path was taken.
 */
package com.galsadex.service;

import android.content.Intent;
import android.os.Environment;

import com.galsadex.util.ConnectionManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Reads the one message of a connection to AndroidService. It starts with a writeUTF word:
 * "secAck", "confuse" or "fail" (the peer's answer or hang-up, broadcast as com.galsadex.connect),
 * "cancel" (stops this phone's running send), "firstAck" followed by the joining phone's picture
 * digit and name, or else a file name, then an 8-byte size and the bytes, saved under
 * <external storage>/supertooth/.
 */
class AndroidReceiveThread extends Thread {

	final AndroidService service;

	private Socket socket;

	/**
	 * Appended directly to the external storage path, so it needs both its leading and trailing
	 * slash.
	 */
	private final String rootFolder = "/supertooth/";

	AndroidReceiveThread(AndroidService androidService, Socket socket) {
		service = androidService;
		this.socket = socket;
	}

	@Override
	public void run() {
		ConnectionManager connection = new ConnectionManager();
		try {
			DataInputStream inStream = new DataInputStream(new BufferedInputStream(
					socket.getInputStream()));
			// readUTF reads a 2-byte length and then modified UTF-8, to match the peer's writeUTF.
			// A stream that ends early throws EOFException, which goes to the catch.
			String word = inStream.readUTF();
			if (word.equals("secAck") || word.equals("confuse") || word.equals("fail")) {
				Intent it = new Intent("com.galsadex.connect");
				it.putExtra("content", word);
				service.sendBroadcast(it);
			} else if (word.equals("cancel")) {
				connection.setTransferring(false);
			} else if (word.equals("firstAck")) {
				// The identity comes with writeBytes, one byte per char, until the sender closes.
				ByteArrayOutputStream identity = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				// Reads until -1, so this blocks until the peer closes its side of the connection.
				for (int n; (n = inStream.read(buf)) != -1;) {
					identity.write(buf, 0, n);
				}
				// ISO-8859-1 maps each byte back to one char, which undoes writeBytes for chars
				// below 256. For example, bytes '2','a','b','c' give "2abc": picture "2" and name
				// "abc".
				String peer = identity.toString("ISO-8859-1");
				String host = socket.getInetAddress().getHostAddress();
				connection.setHost(host);
				connection.setPort(AndroidService.PORT);
				// An empty identity makes substring(0, 1) throw; the catch prints it, and no reply
				// or success broadcast is sent.
				connection.setPeerPic(peer.substring(0, 1));
				connection.setPeerName(peer.substring(1));
				connection.setLinkState("success");
				// Answered on a new connection to the joining phone's own listener.
				connection.connect(host, AndroidService.PORT);
				connection.sendMessage(null, "secAck");
				connection.disconnect();
				Intent it = new Intent("com.galsadex.connect");
				it.putExtra("content", "success");
				service.sendBroadcast(it);
			} else {
				// The word itself is the file name.
				receiveFile(inStream, word, connection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing here ends the connection on every branch, including after a failure.
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Progress goes out as com.galsadex.download "down" (percent text); a complete file sends
	 * com.galsadex.endofsending with the folder and com.galsadex.dealmsg 5 (file received). A file
	 * cut short ends with "down" "0".
	 */
	private void receiveFile(DataInputStream inStream, String fileName,
			ConnectionManager connection) throws IOException {
		String fileRoot = Environment.getExternalStorageDirectory().toString() + rootFolder;
		File froot = new File(fileRoot);
		if (!froot.exists()) {
			// mkdir creates only the last folder, and its result is not checked; a failure
			// surfaces when the FileOutputStream opens.
			froot.mkdir();
		}
		// A name that leaves the folder, such as "../x", is refused as BluetoothReceiveThread does.
		File target = new File(froot, fileName);
		// Appending the separator stops a sibling folder whose name starts the same way from
		// passing the prefix test.
		if (!target.getCanonicalPath().startsWith(froot.getCanonicalPath() + File.separator)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		// Set before the size is read, so a cancel, or a send started meanwhile, sees a transfer
		// running.
		connection.setTransferring(true);
		long fileSize = inStream.readLong();
		FileOutputStream fileOut = new FileOutputStream(target);
		byte[] buf = new byte[8192];
		long count = 0;
		int read;
		// Each read asks for at most the remaining bytes, so nothing past the declared size is
		// consumed. For example, a size of 10000 reads 8192 and then 1808.
		while (count < fileSize && (read = inStream.read(buf, 0,
				(int) Math.min(buf.length, fileSize - count))) != -1) {
			fileOut.write(buf, 0, read);
			count += read;
			Intent it = new Intent("com.galsadex.download");
			// Percent is integer division of the bytes received so far; with size 10000, the two
			// updates are 81 and then 100. A size of 0 skips the loop, so there is never a
			// division by zero.
			it.putExtra("down", Long.toString(count * 100 / fileSize));
			service.sendBroadcast(it);
		}
		fileOut.close();
		connection.setTransferring(false);
		// count falls short of fileSize only when the stream ended early.
		if (count == fileSize) {
			Intent it = new Intent("com.galsadex.endofsending");
			it.putExtra("path", fileRoot);
			service.sendBroadcast(it);
			Intent msg = new Intent("com.galsadex.dealmsg");
			// This is an int extra, unlike the String "down" of the progress broadcasts.
			msg.putExtra("down", 5);
			service.sendBroadcast(msg);
		} else {
			Intent it = new Intent("com.galsadex.download");
			it.putExtra("down", "0");
			service.sendBroadcast(it);
		}
	}
}

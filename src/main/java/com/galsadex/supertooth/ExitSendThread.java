/*
 * Sends a single farewell word to the peer over a new TCP connection, then closes it; nothing is
 * read back.
 */
package com.galsadex.supertooth;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

class ExitSendThread extends Thread {
	final String host;
	final int remotePort;

	// The host and port are taken when exit starts, before the shared state is cleared.
	ExitSendThread(String host, int remotePort) {
		this.host = host;
		this.remotePort = remotePort;
	}

	@Override
	public void run() {
		// Tells the peer "fail" off the UI thread, so a peer that is slow to answer does not hold
		// up the exit. writeUTF sends a 2-byte length and then the bytes, so "fail" goes out as 6
		// bytes. Failures are printed and dropped; the socket is closed either way.
		Socket client = null;
		try
		{
			// The constructor resolves the host and connects without a set timeout, so it blocks
			// until the connect succeeds or fails.
			client = new Socket(host, remotePort);
			DataOutputStream dos = new DataOutputStream(
					client.getOutputStream());
			dos.writeUTF("fail");
			// Forces the buffered bytes out before the socket is closed.
			dos.flush();
		} catch (UnknownHostException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (client != null) try { client.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
}

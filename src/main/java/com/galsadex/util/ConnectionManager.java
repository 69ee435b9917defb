/*
 * Keeps the state of one peer connection and moves data over it. Host, port, role, peer name and
 * picture, transfer type and the waiting and transferring flags are static, while the TCP socket
 * is opened per instance by connect. sendFile writes the file name, then its length, then its
 * bytes in 8 KB chunks, broadcasting percentage progress, a final status and, on full success, a
 * completion notice; sendMessage writes one string. Both return at once unless connect has
 * succeeded on the same instance. reset restores the static defaults, and disconnect closes only
 * the TCP socket.
 */
package com.galsadex.util;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Socket;

/**
 * ConnectionManager对象的作用是对连接状态的一些更改
 */
public class ConnectionManager {

	/**
	 * Every field except the socket is static, so all instances share host, port and the transfer
	 * flags; the TCP socket belongs to one instance.
	 */
	private static String host;
	private static String role;
	private static DatagramSocket udpSocket = null;
	private static String linkState;
	private static String peerName;
	private static String transferType = "1";
	private static String peerPic;
	private static boolean waiting = false;
	private static volatile boolean transferring = false;
	private static int port = 0;
	private Socket socket = null;
	public  static boolean verbose = false;

/**
 * 恢复默认配置
 */
	public void reset() {
		// Leaves the TCP socket and verbose untouched; of the sockets, only the shared UDP one is
		// closed here.
		host = null;
		role = null;
		if (udpSocket != null) {
			udpSocket.close();
			udpSocket = null;
		}
		linkState = null;
		peerName = null;
		transferType = "1";
		transferring = false;
		peerPic = null;
		waiting = false;
		port = 0;
	}
/**
 * 设置对方的TCP端口
 * @param p
 */
	public void setPort(int p) {
		port = p;
	}
/**
 * 文件传输，把文件名、大小和内容写入socket，并通过发广播通知上传的进度
 * @param context
 * @param file 上传的文件
 */
	public void sendFile(Context context, File file) {
		// Nothing is broadcast in this case, so listeners see neither progress nor failure.
		if (socket == null || file == null) {
			return;
		}

		DataInputStream input = null;
		DataOutputStream output = null;
		try {
			transferring = true;
			input = new DataInputStream(new BufferedInputStream(
					new FileInputStream(file.getPath())));
			output = new DataOutputStream(socket.getOutputStream());
			// The peer has to read in this same order: a writeUTF name, an eight-byte length, then
			// that many raw bytes.
			output.writeUTF(file.getName());
			output.flush();
			output.writeLong(file.length());// 将文件大小发送给服务器
			output.flush();
			byte[] buf = new byte[8192];
			long progress = 0;
			int read = 0;
			while (true) {
				if (input != null) {
					read = input.read(buf);
				}
				progress += read;
				if (read == -1) {
					break;
				}
				// setTransferring(false) from another thread stops the loop at the next chunk; the
				// closing broadcast then uses "com.galsadex.cancel".
				if (!transferring) {
					break;
				}
				// Multiplying by 100 in long arithmetic first keeps small fractions from
				// truncating to zero; for a 20000-byte file, 100 * 8192 / 20000 gives 40 after the
				// first chunk. An empty file reads -1 at once, so the divisor is never zero here.
				final long percentDone = 100l * progress / file.length();
				String progress_str = Long.toString(percentDone);
				Intent intent = new Intent();
				intent.putExtra("down", progress_str);
				intent.setAction("com.galsadex.download");
				// Progress is announced before the chunk is written, so 100 can arrive just before
				// the last bytes go out.
				context.sendBroadcast(intent);// 发送广播：进度改变
				output.write(buf, 0, read);
			}

			// Sent whether the loop ended at end of file or by cancellation; only the action
			// differs.
			Intent intent = new Intent();
			intent.putExtra("down", Long.toString(progress = 0));
			if (!transferring) {
				intent.setAction("com.galsadex.cancel");
			} else {
				intent.setAction("com.galsadex.download");
			}
			context.sendBroadcast(intent);
			output.flush();

			if (input != null) // 上传完成时，关闭文件输入流
			{
				input.close();
			}
			if (transferring) {
				Intent intentd = new Intent();
				// Unlike the other broadcasts, "down" here is an int rather than a string.
				intentd.putExtra("down", 1);
				intentd.setAction("com.galsadex.dealmsg");
				context.sendBroadcast(intentd);// 发送广播：传输完成

			}

			transferring = false;
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				if (output != null) {
					output.flush();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException ie) {
				ie.printStackTrace();
			}
			Intent intent = new Intent();
			intent.putExtra("down", Long.toString(0l));
			// "content" = 1 lets receivers of "com.galsadex.download" tell the failure case apart.
			intent.putExtra("content", 1);
			intent.setAction("com.galsadex.download");
			context.sendBroadcast(intent);
			transferring = false;
		}

	}
/**
 * 发送信息
 * @param context
 * @param msgstr 信息
 */
	public void sendMessage(Context context, String msgstr) {
		if (socket == null || msgstr == null) {
			return;
		}
		try {
			DataOutputStream output = new DataOutputStream(socket
					.getOutputStream());
			// writeUTF prefixes a two-byte length, so a message whose encoded form exceeds 65535
			// bytes throws and is only printed.
			output.writeUTF(msgstr);
			output.flush();
			// Closing a socket's output stream closes the socket too, so this instance needs
			// connect again before another send.
			output.close();// 关闭dataoutput
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setHost(String h) {
		host = h;
	}

	public void setUdpSocket(DatagramSocket socket) {
		udpSocket = socket;
	}

	public void setTransferring(boolean t) {
		transferring = t;
	}
/**
 * 连接
 * @param host
 * @param port
 * @return 是否连接成功
 * @throws IOException
 */
	public boolean connect(String host, int port) throws IOException {
		boolean connected = false;
		try {
			// Uses the parameters, not the static host and port fields; the 6000 ms timeout
			// applies to blocking reads on this socket.
			this.socket = new Socket(host, port);
			this.socket.setSoTimeout(6000);
			connected = true;

		} catch (Exception e) {
			e.printStackTrace();
			// Whatever socket the field holds, new or left from an earlier connect, is closed and
			// cleared, so a failed call also drops an older connection.
			if (this.socket != null) {
				this.socket.close();
				this.socket = null;
			}
		}
		// IOException escapes only if closing the socket fails; a refused connection just yields
		// false.
		return connected;
	}

	public String getHost() {
		return host;
	}

	public void setRole(String r) {
		role = r;
	}

	public int getPort() {
		return port;
	}

	public void setLinkState(String s) {
		linkState = s;
	}

	public DatagramSocket getUdpSocket() {
		return udpSocket;
	}

	public void setPeerName(String n) {
		peerName = n;
	}

	public String getLinkState() {
		return linkState;
	}

	public void setPeerPic(String p) {
		peerPic = p;
	}

	public String getPeerName() {
		return peerName;
	}

	public void setTransferType(String t) {
		transferType = t;
	}

	public String getPeerPic() {
		return peerPic;
	}

	public String getTransferType() {
		return transferType;
	}

	public boolean isTransferring() {
		return transferring;
	}

	public boolean isWaiting() {
		return waiting;
	}

	public void setWaiting(boolean w) {
		waiting = w;
	}

	public void disconnect() {
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Stand-in for the peer program, not app code: a small plain Java program (no Android classes)
 * that speaks the app's own Wi-Fi protocol on this machine, so the app has a peer to find, connect
 * to, send to and receive from.
 *
 *   javac -d target/peer stubs/peer/Peer.java
 *   java -cp target/peer peer.Peer <address> <inbox folder> [name] [avatar digit] [confuse]
 *
 * It binds <address> (e.g. 127.0.0.2) on UDP 5550 and TCP 5560. Discovery ("Supertooth_wifi_IP")
 * is answered with the avatar digit and name. A handshake (writeUTF "firstAck", then the phone's
 * digit and name as bytes until close) is answered on a new connection to the phone's 5560 with
 * writeUTF "secAck", or "confuse" when started with "confuse". A file (writeUTF name, writeLong
 * size, bytes) is saved into the inbox folder; "cancel" and "fail" are printed. Typed commands send
 * to the phone that shook hands last, each on its own connection to its 5560:
 *   send <file>   the file, framed as above
 *   cancel | fail the word
 *   quit
 */
package peer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Peer {
	static final int DISCOVERY_PORT = 5550;
	static final int PORT = 5560;

	private final InetAddress address;
	private final File inbox;
	private final String name;
	private final String avatar;
	private final boolean refuse;
	private volatile InetAddress phone;
	private DatagramSocket udp;
	private ServerSocket tcp;
	private final List<Thread> listeners = new ArrayList<Thread>();
	/** What it printed, line by line. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	public Peer(String address, File inbox, String name, String avatar, boolean refuse)
			throws IOException {
		this.address = InetAddress.getByName(address);
		this.inbox = inbox;
		this.name = name;
		this.avatar = avatar;
		this.refuse = refuse;
	}

	public void start() throws IOException {
		inbox.mkdirs();
		udp = new DatagramSocket(new InetSocketAddress(address, DISCOVERY_PORT));
		tcp = new ServerSocket();
		tcp.bind(new InetSocketAddress(address, PORT));
		listeners.add(thread(this::answerDiscovery));
		listeners.add(thread(this::accept));
		log("listening on " + address.getHostAddress() + " (UDP " + DISCOVERY_PORT + ", TCP " + PORT
				+ ") as " + avatar + name + ", inbox " + inbox);
	}

	/** Closes both listeners and waits until their threads have let the ports go. */
	public void close() throws IOException, InterruptedException {
		udp.close();
		tcp.close();
		for (Thread t : listeners) {
			t.join();
		}
	}

	private void answerDiscovery() {
		byte[] buf = new byte[8192];
		while (!udp.isClosed()) {
			try {
				DatagramPacket request = new DatagramPacket(buf, buf.length);
				udp.receive(request);
				String text = new String(request.getData(), 0, request.getLength(), "UTF-8");
				if (text.equals("Supertooth_wifi_IP")) {
					byte[] reply = (avatar + name).getBytes("UTF-8");
					udp.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
					log("discovery from " + request.getSocketAddress() + ", answered " + avatar + name);
				}
			} catch (IOException e) {
				if (!udp.isClosed()) {
					log("discovery error: " + e);
				}
			}
		}
	}

	private void accept() {
		while (!tcp.isClosed()) {
			try {
				Socket socket = tcp.accept();
				thread(() -> take(socket));
			} catch (IOException e) {
				if (!tcp.isClosed()) {
					log("accept error: " + e);
				}
			}
		}
	}

	/** Reads the one message of a connection. */
	private void take(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			String word = in.readUTF();
			InetAddress from = s.getInetAddress();
			if (word.equals("firstAck")) {
				String identity = new String(in.readAllBytes(), "ISO-8859-1");
				log("firstAck from " + from.getHostAddress() + ": avatar " + identity.substring(0, 1)
						+ ", name " + identity.substring(1));
				phone = from;
				say(refuse ? "confuse" : "secAck");
			} else if (word.equals("cancel") || word.equals("fail") || word.equals("secAck")
					|| word.equals("confuse")) {
				log(word + " from " + from.getHostAddress());
			} else {
				long size = in.readLong();
				File file = new File(inbox, new File(word).getName());
				long got = 0;
				try (OutputStream out = new FileOutputStream(file)) {
					got = copy(in, out, size);
				}
				log((got == size ? "received " : "cut short: ") + word + ", " + got + " of " + size
						+ " bytes, saved to " + file);
			}
		} catch (IOException e) {
			log("connection error: " + e);
		}
	}

	/** Sends a word to the phone: writeUTF, then close. */
	public void say(String word) throws IOException {
		try (Socket s = toPhone()) {
			new DataOutputStream(s.getOutputStream()).writeUTF(word);
		}
		log("sent " + word);
	}

	/** Sends a file to the phone: writeUTF name, writeLong size, the bytes, then close. */
	public void send(File file) throws IOException {
		try (Socket s = toPhone(); InputStream in = new FileInputStream(file)) {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeUTF(file.getName());
			out.writeLong(file.length());
			copy(in, out, file.length());
			out.flush();
		}
		log("sent " + file.getName() + ", " + file.length() + " bytes");
	}

	private Socket toPhone() throws IOException {
		if (phone == null) {
			throw new IOException("no phone has shaken hands yet");
		}
		return new Socket(phone, PORT);
	}

	private static long copy(InputStream in, OutputStream out, long size) throws IOException {
		byte[] buf = new byte[8192];
		long done = 0;
		for (int n; done < size && (n = in.read(buf, 0, (int) Math.min(buf.length, size - done))) != -1;) {
			out.write(buf, 0, n);
			done += n;
		}
		return done;
	}

	private static Thread thread(Runnable body) {
		Thread t = new Thread(body);
		t.setDaemon(true);
		t.start();
		return t;
	}

	private void log(String line) {
		log.add(line);
		System.out.println("peer: " + line);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: java -cp target/peer peer.Peer <address> <inbox folder>"
					+ " [name] [avatar digit] [confuse]");
			System.exit(2);
		}
		Peer peer = new Peer(args[0], new File(args[1]), args.length > 2 ? args[2] : "Peer",
				args.length > 3 ? args[3] : "0", args.length > 4 && args[4].equals("confuse"));
		peer.start();
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = stdin.readLine()) != null && !line.trim().equals("quit");) {
			line = line.trim();
			try {
				if (line.startsWith("send ")) {
					peer.send(new File(line.substring(5).trim()));
				} else if (line.equals("cancel") || line.equals("fail")) {
					peer.say(line);
				} else if (!line.isEmpty()) {
					peer.log("commands: send <file>, cancel, fail, quit");
				}
			} catch (IOException e) {
				peer.log("error: " + e);
			}
		}
		peer.close();
	}
}

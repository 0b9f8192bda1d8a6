/*
 * Tests TCPConnector against a loopback ServerSocket that plays the peer. The connector connects,
 * and its text request must arrive followed by "\nEND\n". The connector then runs as a reader
 * thread and receives two frames. Each frame is 4 magic bytes, a 4-byte big-endian length and the
 * payload. The second frame's start is split across two writes, and messageQueue must end up with
 * both payloads, in order.
 */
package game.android.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class TCPConnectorTest {

	/**
	 * Writing each shifted value keeps only its low 8 bits, so a length of 3 becomes the bytes 00
	 * 00 00 03.
	 */
	private static byte[] frame(byte[] payload) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(TCPConnector.magic, 0, 4);
		int n = payload.length;
		out.write(n >>> 24);
		out.write(n >>> 16);
		out.write(n >>> 8);
		out.write(n);
		out.write(payload, 0, n);
		return out.toByteArray();
	}

	/** A request goes out ending in END; framed answers come back whole, even split across reads. */
	@Test
	public void sendsTextAndReassemblesSplitFrames() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 1 covers the single
		// connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			TCPConnector connector = new TCPConnector("socket://127.0.0.1:" + server.getLocalPort());
			assertEquals(0, connector.connect());
			Socket peer = server.accept();
			assertEquals(0, connector.sendText("login a b"));
			InputStream in = peer.getInputStream();
			byte[] expected = "login a b\nEND\n".getBytes();
			byte[] got = new byte[expected.length];
			int read = 0;
			// The loop is needed because one read may return fewer bytes than were asked for.
			while (read < got.length) {
				read += in.read(got, read, got.length - read);
			}
			assertArrayEquals(expected, got);

			Thread reader = new Thread(connector);
			reader.start();
			byte[] first = frame(new byte[] { 7, 1, 2 });
			byte[] second = frame(new byte[] { 9, 4 });
			byte[] both = new byte[first.length + second.length];
			System.arraycopy(first, 0, both, 0, first.length);
			System.arraycopy(second, 0, both, first.length, second.length);
			OutputStream out = peer.getOutputStream();
			// The header of the second frame is cut in two: the rest must wait for the next read.
			int cut = first.length + 3;
			// The first frame is 4 + 4 + 3 = 11 bytes, so the cut at 14 falls three bytes into the
			// second frame's magic.
			out.write(both, 0, cut);
			out.flush();
			// The pause gives the reader time to see the partial bytes on their own before the
			// rest arrives.
			Thread.sleep(200);
			out.write(both, cut, both.length - cut);
			out.flush();
			long end = System.currentTimeMillis() + 5000;
			// The reader thread fills the queue on its own, so the test polls for up to 5 seconds
			// instead of asserting at once.
			while (connector.messageQueue.size() < 2 && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertEquals(2, connector.messageQueue.size());
			assertArrayEquals(new byte[] { 7, 1, 2 }, (byte[]) connector.messageQueue.elementAt(0));
			assertArrayEquals(new byte[] { 9, 4 }, (byte[]) connector.messageQueue.elementAt(1));
			peer.close();
			// The join is bounded at 5 seconds, so the test cannot hang waiting on the reader.
			reader.join(5000);
		}
	}
}

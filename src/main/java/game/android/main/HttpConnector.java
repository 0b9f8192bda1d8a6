package game.android.main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * One HTTP request to the game server. The answer is framed like the socket stream of
 * TCPConnector: "MMO2", a 4-byte big-endian length, then the payload. Run as a thread, every
 * payload of the answer is queued in messageQueue; active stays true until the answer is read.
 */
public class HttpConnector implements Runnable {
	public static int timeout = 20000;
	public boolean active;
	public boolean failed;
	public String url;
	public Vector messageQueue;
	private HttpURLConnection connection;

	public HttpConnector(String u) {
		url = u;
		active = false;
		failed = false;
		messageQueue = new Vector();
		connection = null;
	}

	public final void start() {
		active = true;
		Thread t = new Thread(this);
		t.start();
	}

	@Override
	public void run() {
		byte body[] = read(url);
		if (!active) {
			return;
		}
		if (body == null) {
			failed = true;
		} else {
			Vector frames = splitFrames(body);
			synchronized (messageQueue) {
				for (int i = 0; i < frames.size(); i++) {
					messageQueue.addElement(frames.elementAt(i));
				}
			}
		}
		active = false;
		// The answer is in (or the request failed): nothing is awaited any more.
		World.waitingResponse = false;
	}

	/**
	 * Reads the whole answer body, or null when the server cannot be reached or answers with an
	 * HTTP error.
	 */
	private byte[] read(String u) {
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(u).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setUseCaches(false);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte buffer[] = new byte[2048];
			int n;
			while ((n = in.read(buffer)) >= 0) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public final void close() {
		active = false;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	/**
	 * Cuts a body into the payloads of its "MMO2" frames. A frame whose magic does not match or
	 * whose length runs past the end stops the scan.
	 */
	public static Vector splitFrames(byte body[]) {
		Vector frames = new Vector();
		int offset = 0;
		byte magic[] = TCPConnector.magic;
		while (body.length - offset >= TCPConnector.headerLength) {
			for (int i = 0; i < magic.length; i++) {
				if (body[offset + i] != magic[i]) {
					return frames;
				}
			}
			int p = offset + magic.length;
			int length = (body[p] & 255) << 24 | (body[p + 1] & 255) << 16 | (body[p + 2] & 255) << 8 | body[p + 3] & 255;
			if (length < 0 || body.length - offset - TCPConnector.headerLength < length) {
				break;
			}
			byte payload[] = new byte[length];
			System.arraycopy(body, offset + TCPConnector.headerLength, payload, 0, length);
			frames.addElement(payload);
			offset += TCPConnector.headerLength + length;
		}
		return frames;
	}

	/**
	 * Asks url and waits for the answer. With whole set, the answer comes back as sent (all its
	 * frames); otherwise only the payload of the first frame. Null when nothing came back.
	 */
	public static byte[] request(String url, boolean whole) {
		HttpConnector connector = new HttpConnector(url);
		byte body[] = connector.read(url);
		if (body == null || whole) {
			return body;
		}
		Vector frames = splitFrames(body);
		if (frames.size() == 0) {
			return null;
		}
		return (byte[]) frames.elementAt(0);
	}
}

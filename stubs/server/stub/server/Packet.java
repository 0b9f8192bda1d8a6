package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the game server (the real one can't be had here): one answer payload as the client
 * reads it (World.parse*): u8 kind, i16 status, then the body, big-endian, texts as writeUTF.
 * Also the framing ("MMO2", u32 length, payload), the client's signed varint lists and the
 * TEA decryption of the passwords the client encrypts.
 */
class Packet {
	static final byte[] MAGIC = { 'M', 'M', 'O', '2' };
	/** Server version sent at login; from 9 on models carry their size byte (Model.read). */
	static final int VERSION = 9;

	final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	final DataOutputStream out = new DataOutputStream(bytes);

	Packet(int kind, int status) {
		b(kind);
		s(status);
	}

	/** A packet without status (kinds 124, 126). */
	Packet(int kind) {
		b(kind);
	}

	/** The error answer of a kind: a negative status and the text shown to the player. */
	static Packet error(int kind, int status, String text) {
		return new Packet(kind, status).utf(text);
	}

	Packet b(int v) {
		try {
			out.writeByte(v);
		} catch (IOException e) {
		}
		return this;
	}

	Packet s(int v) {
		try {
			out.writeShort(v);
		} catch (IOException e) {
		}
		return this;
	}

	Packet i(int v) {
		try {
			out.writeInt(v);
		} catch (IOException e) {
		}
		return this;
	}

	Packet l(long v) {
		try {
			out.writeLong(v);
		} catch (IOException e) {
		}
		return this;
	}

	Packet utf(String v) {
		try {
			out.writeUTF(v == null ? "" : v);
		} catch (IOException e) {
		}
		return this;
	}

	Packet raw(byte[] data) {
		bytes.write(data, 0, data.length);
		return this;
	}

	/** A list of numbers: u16 byte length, then signed varints (SignedIntegerCoder). */
	Packet ints(List<Integer> values) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int n : values) {
			int v = n < 0 ? 1 + ((-n - 1) << 1) : n << 1;
			do {
				int low = v & 127;
				v >>= 7;
				data.write(v == 0 ? low : low | 128);
			} while (v != 0);
		}
		s(data.size());
		return raw(data.toByteArray());
	}

	/** A list of texts: u16 byte length, then the texts (UTFCoder). */
	Packet texts(List<String> values) {
		Packet list = new Packet();
		for (String v : values) {
			list.utf(v);
		}
		s(list.bytes.size());
		return raw(list.bytes.toByteArray());
	}

	private Packet() {
	}

	byte[] payload() {
		return bytes.toByteArray();
	}

	/** The payload framed as the connectors read it. */
	byte[] frame() {
		byte[] payload = payload();
		byte[] frame = new byte[8 + payload.length];
		System.arraycopy(MAGIC, 0, frame, 0, 4);
		frame[4] = (byte) (payload.length >> 24);
		frame[5] = (byte) (payload.length >> 16);
		frame[6] = (byte) (payload.length >> 8);
		frame[7] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, 8, payload.length);
		return frame;
	}

	/** Turns the client's hex text back into bytes; null when it is not hex. */
	static byte[] unhex(String text) {
		if (text == null || text.length() % 2 != 0) {
			return null;
		}
		byte[] data = new byte[text.length() / 2];
		for (int k = 0; k < data.length; k++) {
			int high = Character.digit(text.charAt(2 * k), 16);
			int low = Character.digit(text.charAt(2 * k + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			data[k] = (byte) (high << 4 | low);
		}
		return data;
	}

	/**
	 * Undoes TEA.encrypt of the client: key = UTF-8 bytes of the login key (first 16, zero padded),
	 * read as four little-endian ints; the text is i32 plain length, then 8-byte blocks, 32 rounds.
	 * Null when the hex text is not such a cipher text.
	 */
	static String decrypt(String hexText, String loginKey) {
		byte[] data = unhex(hexText);
		if (data == null || data.length < 4 || data.length % 4 != 0) {
			return null;
		}
		byte[] keyBytes = new byte[16];
		try {
			byte[] k = (loginKey == null ? "" : loginKey).getBytes("UTF-8");
			System.arraycopy(k, 0, keyBytes, 0, Math.min(16, k.length));
		} catch (IOException e) {
			return null;
		}
		int[] key = new int[4];
		for (int j = 0; j < 4; j++) {
			key[j] = keyBytes[4 * j] & 255 | (keyBytes[4 * j + 1] & 255) << 8 | (keyBytes[4 * j + 2] & 255) << 16
					| (keyBytes[4 * j + 3] & 255) << 24;
		}
		int[] words = new int[data.length / 4];
		for (int j = 0; j < words.length; j++) {
			words[j] = (data[4 * j] & 255) << 24 | (data[4 * j + 1] & 255) << 16 | (data[4 * j + 2] & 255) << 8 | data[4 * j + 3] & 255;
		}
		int length = words[0];
		if (words.length % 2 == 0 || length < 0 || length > (words.length - 1) * 4) {
			return null;
		}
		for (int j = 1; j + 1 < words.length; j += 2) {
			int v0 = words[j];
			int v1 = words[j + 1];
			int sum = 0x9E3779B9 * 32;
			for (int n = 0; n < 32; n++) {
				v1 -= ((v0 << 4) + key[2] ^ v0) + (v0 >>> 5 ^ sum) + key[3];
				v0 -= ((v1 << 4) + key[0] ^ v1) + (v1 >>> 5 ^ sum) + key[1];
				sum -= 0x9E3779B9;
			}
			words[j] = v0;
			words[j + 1] = v1;
		}
		byte[] plain = new byte[length];
		for (int j = 0; j < length; j++) {
			plain[j] = (byte) (words[1 + j / 4] >> (24 - 8 * (j % 4)));
		}
		try {
			return new String(plain, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}

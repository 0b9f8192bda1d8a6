/*
 * Turns a list of integers into bytes and back. encode maps n >= 0 to 2n and n < 0 to 2|n|-1, then
 * writes each code with writeVarint. decode takes the sign from the lowest bit of each value's
 * first byte.
 */
package game.android.main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SignedIntegerCoder {
    /**
     * Writes 7 bits per byte, lowest group first, with the high bit set on every byte but the
     * last. The unsigned shift makes a negative int stop after five bytes, and zero writes a
     * single 0 byte.
     */
    protected static void writeVarint(int value, ByteArrayOutputStream bytes) {
        do {
            int low = value & 127;
            value = value >>> 7;
            if (value == 0) {
                bytes.write(low);
                return;
            } else {
                bytes.write(low | 128);
            }
        } while (true);
    }

    public List<Integer> decode(byte[] serialized) {
        byte buffer[] = serialized;
        List decoded = new ArrayList();
        int o = 0;
        for (; o < buffer.length; ) {
            int shift = 0;
            int v = 0;
            // lowest bit of the first byte carries the sign
            int s = (buffer[o] & 1) > 0 ? 1 : 0;
            int i = o;
            do {
                // Example: -300 encodes as 599, bytes 0xD7 0x04; decoding gives (87+1)>>1 = 44
                // plus (512+1)>>1 = 256, so 300, which is negated to -300.
                v += (((buffer[i] & 127) << shift * 7) + 1) >> 1;
                shift++;
                o = i + 1;
                if ((buffer[i] & 128) == 0)
                    break;
                i = o;
            } while (true);
            decoded.add(Integer.valueOf((s > 0 ? -1 : 1) * v));
        }
        return decoded;
    }

    public byte[] encode(List<Integer> vlist) {
        List vl = vlist;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < vl.size(); i++) {
                int value = ((Integer) vl.get(i)).intValue();
                // Example: 3 becomes 6 and -3 becomes 1 + (2 << 1) = 5.
                int encoded = value < 0 ? (1 + (-1 + Math.abs(value) << 1)) : Math.abs(value) << 1;
                writeVarint(encoded, bytes);
            }
            return bytes.toByteArray();
        } finally {
            try {
                bytes.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Writes each integer of a list as a base-128 varint of its absolute value, lowest 7-bit group
 * first. It shares writeVarint with SignedIntegerCoder but has no sign bit, and it reads such
 * bytes back into a list of non-negative integers.
 */
package game.android.main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PositiveIntegerCoder extends SignedIntegerCoder {
    @Override
    public final List<Integer> decode(byte[] serialized) {
        byte buffer[] = serialized;
        List decoded = new ArrayList();
        int o = 0;
        // Each pass reads one varint; a last byte with its high bit set makes the read run past
        // the array and throw.
        for (; o < buffer.length; ) {
            int shift = 0;
            int v = 0;
            int i = o;
            // 7 bits per byte, high bit marks a following byte
            do {
                // Example: bytes 0xAC 0x02 give 44 + (2 << 7) = 300.
                v += (buffer[i] & 127) << shift * 7;
                shift++;

                o = i + 1;
                if ((buffer[i] & 128) == 0)
                    break;
                i = o;
            } while (true);
            decoded.add(Integer.valueOf(v));
        }
        return decoded;
    }

    @Override
    public final byte[] encode(List<Integer> vlist) {
        List vl = vlist;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {

            for (int i = 0; i < vl.size(); i++) {
                // The sign is dropped, so -5 and 5 both encode as the single byte 0x05.
                writeVarint(Math.abs(((Integer) vl.get(i)).intValue()), bytes);
            }

            return bytes.toByteArray();
        }
        finally {
            try {
                bytes.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

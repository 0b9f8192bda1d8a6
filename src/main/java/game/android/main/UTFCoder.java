/*
 * Turns a list of strings into back-to-back modified UTF-8 records, each a 2-byte length followed
 * by the bytes, using writeUTF. It reads them back with readUTF until no bytes remain.
 */
package game.android.main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UTFCoder extends ASCIICoder {
    @Override
    public final List<String> decode(byte[] serialized) {
        List<String> decoded = new ArrayList<String>();
        ByteArrayInputStream input = new ByteArrayInputStream(serialized);
        DataInputStream dataInput = new DataInputStream(input);
        try {
            try {
                do {
                    if (dataInput.available() <= 0)
                        break;
                    decoded.add(dataInput.readUTF());
                } while (true);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } finally {
            try {
                dataInput.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return decoded;
    }

    @Override
    public final byte[] encode(List<String> vlist) {
        List<String> vl = vlist;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(bytes);

        try {
            for (int i = 0; i < vl.size(); i++) {
                // A string longer than 65535 encoded bytes makes writeUTF throw
                // UTFDataFormatException, and encode then returns null; a null element throws
                // NullPointerException, which is not caught.
                stream.writeUTF(vl.get(i));
            }
            // DataOutputStream writes straight through to the byte stream, so no flush is needed
            // first.
            return bytes.toByteArray();
        }
        catch (IOException e) {
            return null;
        }
        finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

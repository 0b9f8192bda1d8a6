/*
 * Encrypts byte arrays with the 32-round TEA block cipher under a 128-bit key taken from up to 16
 * bytes. encrypt puts the plain length in a leading word, packs the data big-endian into 32-bit
 * words with zero padding, enciphers each pair of words and writes every word back out big-endian.
 */
package game.android.main;

public class TEA {
    private int[] key;

    /**
     * Key bytes are read little-endian into four words. Shorter input is zero-padded to 16 bytes,
     * bytes past 16 are ignored, and a null key skips this setup.
     */
    public TEA(byte keyBytes[]) {
        key = new int[4];
        if (keyBytes == null)
            return;
        if (keyBytes.length < 16) {
            byte byteKey[] = new byte[16];
            System.arraycopy(keyBytes, 0, byteKey, 0, keyBytes.length);
            keyBytes = byteKey;
        }
        int i = 0;
        for (int j = 0; j < 4; j++) {
            key[j] = keyBytes[i++] & 255 | (255 & keyBytes[i++]) << 8 | (255 & keyBytes[i++]) << 16
                    | (255 & keyBytes[i++]) << 24;
        }
    }

    public final byte[] encrypt(byte buffer[]) {
        if (buffer == null) {
            return null;
        }
        int len = buffer.length;
        int mask = 255;
        int cItr = 0;
        // slot 0 holds the plain length, then the data packed big-endian in 8-byte blocks
        int messages[] = new int[1 + 2 * ((buffer.length / 8) + (buffer.length % 8 == 0 ? 0 : 1))];
        messages[0] = buffer.length;
        messages[1] = 0;

        // Each byte fills bits 24, 16, 8 and then 0 of the current word before the next word
        // starts.
        byte firstBlockBits = 24;
        for (int i = 0; i < len;) {
            messages[cItr + 1] = messages[cItr + 1]
                    | (mask & buffer[i]) << firstBlockBits;
            if (firstBlockBits == 0) {
                cItr++;
                // This keeps the index inside the array once the last word is full.
                if (cItr + 1 < messages.length)
                    messages[cItr + 1] = 0;
                firstBlockBits = 24;
            } else {
                firstBlockBits -= 8;
            }
            i++;
        }

        // Slot 0, the length, is left unenciphered; the pairs start at index 1.
        for (int i = 1; i < messages.length; i += 2) {
            int v0 = messages[i];
            int v1 = messages[1 + i];
            byte n = 32;
            int sum = 0;
            int DELTA = 0x9E3779B9;
            // 32 rounds mixing each half with the other, the key and the running sum
            while (n-- > 0) {
                sum += DELTA;
                v0 += ((v1 << 4) + key[0] ^ v1) + (v1 >>> 5 ^ sum) + key[1];
                v1 = ((v0 << 4) + key[2] ^ v0) + (v0 >>> 5 ^ sum) + key[3] + v1;
            }

            messages[i] = v0;
            messages[1 + i] = v1;
        }

        // Example: 5 input bytes give 3 words and 12 output bytes, the first four holding 5
        // big-endian.
        byte result[] = new byte[4 * messages.length];
        byte bits = 24;
        cItr = 0;
        int count = 0;
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) ((messages[count] >> bits) & 255);
            cItr++;
            if (cItr == 4) {
                count++;
                cItr = 0;
                bits = 24;
            } else {
                bits -= 8;
            }
        }

        return result;
    }
}

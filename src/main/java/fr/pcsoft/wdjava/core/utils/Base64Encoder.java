/*
 * Encodes bytes as standard Base64 with '=' padding. encode reads the input into a 1024-byte
 * buffer and turns each full three-byte group into four ALPHABET characters through the four index
 * helpers. Leftover bytes move to the buffer start for the next read, and the final partial group
 * is padded once input ends.
 */
package fr.pcsoft.wdjava.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * <code>Base64Encoder</code> provides Base64 encoding of byte arrays.
 */
class Base64Encoder {
    private static final char PAD = '=';

    /**
     * Maps each 6-bit value 0..63 to its ASCII character; the static block below fills it once.
     */
    private static byte[] ALPHABET = new byte[64];

    // fill the alphabet array
    static {
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++, i++) {
            ALPHABET[i] = (byte) c;
        }
        for (char c = 'a'; c <= 'z'; c++, i++) {
            ALPHABET[i] = (byte) c;
        }
        for (char c = '0'; c <= '9'; c++, i++) {
            ALPHABET[i] = (byte) c;
        }
        // After the letters and digits i is 62, so '+' and '/' take the last two slots, 62 and 63.
        ALPHABET[i] = '+';
        ALPHABET[(i + 1)] = '/';
    }

    /**
     * Encode les données en Base64.
     * 
     * @param pDonnees les données
     * @return des données encodées (Base64)
     * @throws IOException en cas d'Exception
     */
    public static byte[] encode(final byte[] pDonnees) throws IOException {
        // Empty input returns an empty array, since the first read gives -1.
        ByteArrayInputStream in = new ByteArrayInputStream(pDonnees);
        int end = 0;
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int read;
            // Each read appends after the bytes kept from the previous pass, so a group split
            // across reads stays contiguous.
            while ((read = in.read(buffer, end, bufferSize - end)) > 0) {
                if (read < 3) {
                    // lecture trop courte : les octets restent en attente dans le buffer
                    end += read;
                    continue;
                }
                final int available = end + read;
                int i = 0;
                // Example: bytes 77, 97, 110 give indices 19, 22, 5, 46, written as 'TWFu'.
                for (; i + 3 <= available; i += 3) {
                    int v1 = firstIndex(buffer, i);
                    int v2 = secondIndex(buffer, i);
                    int v3 = thirdIndex(buffer, i);
                    int v4 = fourthIndex(buffer, i);
                    out.write(ALPHABET[v1]);
                    out.write(ALPHABET[v2]);
                    out.write(ALPHABET[v3]);
                    out.write(ALPHABET[v4]);
                }
                // les octets non encodés sont ramenés en début de buffer
                for (int j = 0; j < 3; j++) {
                    // Slots past the leftover bytes are zeroed, so the padding cases below take
                    // zero bits from the missing bytes.
                    buffer[j] = ((j < available - i) ? buffer[(i + j)] : 0);
                }
                // end is now 0, 1 or 2, the count of bytes still waiting.
                end = available - i;
            }
            switch (end) {
                // One byte yields two characters and two pads: byte 77 gives 'TQ=='.
                case 1: {
                    out.write(ALPHABET[firstIndex(buffer, 0)]);
                    out.write(ALPHABET[secondIndex(buffer, 0)]);
                    out.write(PAD);
                    out.write(PAD);
                    break;
                }
                case 2: {
                    out.write(ALPHABET[firstIndex(buffer, 0)]);
                    out.write(ALPHABET[secondIndex(buffer, 0)]);
                    out.write(ALPHABET[thirdIndex(buffer, 0)]);
                    out.write(PAD);
                    break;
                }
                case 3: {
                    out.write(ALPHABET[firstIndex(buffer, 0)]);
                    out.write(ALPHABET[secondIndex(buffer, 0)]);
                    out.write(ALPHABET[thirdIndex(buffer, 0)]);
                    out.write(ALPHABET[fourthIndex(buffer, 0)]);
                    break;
                }
            }
            return out.toByteArray();
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Top six bits of the first byte. Masking with 0xFC before the shift removes sign extension of
     * negative bytes, keeping the result in 0..63.
     */
    private static final int firstIndex(final byte[] data, final int bytePos) {
        return ((data[bytePos] & 0xFC) >> 2);
    }

    private static final int secondIndex(final byte[] data, final int bytePos) {
        return ((data[bytePos] & 0x03) << 4 | ((data[(bytePos + 1)] & 0xF0) >>> 4));
    }

    private static final int thirdIndex(final byte[] data, final int bytePos) {
        return ((data[(bytePos + 1)] & 0x0F) << 2 | ((data[(bytePos + 2)] & 0xC0) >>> 6));
    }

    private static final int fourthIndex(final byte[] data, final int bytePos) {
        return data[(bytePos + 2)] & 0x3F;
    }
}

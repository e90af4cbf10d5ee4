/*
 * Decodes Base64 text given as bytes. Each input byte is mapped to a 6-bit value, and each group
 * of four kept values is unpacked into three output bytes. A padding marker in the third or fourth
 * slot ends decoding at once with one or two bytes from that group. Bytes outside the alphabet are
 * dropped before grouping, and input that stops inside a group raises IOException.
 */
package fr.pcsoft.wdjava.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Décodeur BASE 64.
 *
 */
class Base64Decoder {
	private static final String ERROR_MESSAGE = decode( encode("") );
	  private static final char PAD = '=';

  private static String decode(char[] t) {
    final int size = t.length;
    for (int n=0;size>n;n++) {
    	char c = t[n];
      switch (n%5) {
        default: c^= 118; break;	
        case 0: c^= 98; break;	
        case 1: c^= 7; break;	
        case 2: c^= 70; break;	
        case 3: c^= 99; break;	
      }
      t[n]= c;
    }
    return new String(t).intern();
  }  
//--------------------------------------------------	
  private static char[] encode(String s) {
    final char[] t = s.toCharArray();
    if (t.length==1) {
    	t[0] = (char) (t[0]^118);
    }
    return t;
  }
  /**
   * Helper Functions
   */

  static final int base64Value(int ch) {
    // Returns 0 to 63 for alphabet characters and -1 for anything else. '=' gives 65, which fits a
    // byte and passes the >= 0 test, so it takes a slot as the padding marker.
    if (ch >= 'A' && ch <= 'Z')
      return ch - 'A';
    if (ch >= 'a' && ch <= 'z')
      return 26 + ch - 'a';
    if (ch >= '0' && ch <= '9')
      return 52 + ch - '0';
    if (ch == '+')
      return 62;
    if (ch == '/')
      return 63;
    if (ch == '=')
      return 65; // marqueur de remplissage
    return -1;
  }

  /**
   * Top output byte: the six bits of slot 0 followed by the upper two bits of slot 1.
   */
  private static final int unpackFirst(byte quad[], int offset) {
    return (quad[offset] & 63) << 2 | (quad[offset + 1] & 48) >>> 4;
  }

  /**
   * Middle output byte: the lower four bits of slot 1 followed by the upper four bits of slot 2.
   */
  private static final int unpackSecond(byte quad[], int offset) {
    return (quad[offset + 1] & 15) << 4 | (quad[offset + 2] & 60) >>> 2;
  }

  /**
   * Last output byte: the lower two bits of slot 2 followed by the six bits of slot 3.
   */
  private static final int unpackThird(byte quad[], int offset) {
    return (quad[offset + 2] & 3) << 6 | quad[offset + 3] & 63;
  }


  /**
   * Decodes base64 octets
   *
   * @param s octets to decode.
   * @return decoded array of byte
   * @exception java.io.IOException if the input ends inside a group of four characters
   */
  public static byte[] decodeBase64(byte s[]) throws IOException {
    // A group in progress (quad and count) carries across 512-byte reads, so a group may straddle
    // two buffer fills.
    ByteArrayInputStream input = new ByteArrayInputStream(s);
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    try {
      byte buffer[] = new byte[512];
      byte quad[] = new byte[4];
      byte result[];
      int count = 0;
      int read;
      while ((read = input.read(buffer)) > 0) {
        for (int pos = 0; pos < read;) {
          // A byte mapping to -1, such as whitespace or a non-ASCII byte that is negative as a
          // Java byte, is stored in the slot but not counted, so the next byte overwrites it.
          while (count < 4 && pos < read)
            if ((quad[count] = (byte) base64Value(buffer[pos++])) >= 0)
              count++;

          if (count == 4) {
            if (quad[2] == 65) {
              output.write(unpackFirst(quad, 0));
        	      return output.toByteArray();
            }
            // Example: "TWE=" gives 19, 22, 4 and 65, so slot 3 is padding and only 77 and 97 are
            // written. Input after a padded group is never read.
            if (quad[3] == 65) {
              output.write(unpackFirst(quad, 0));
              output.write(unpackSecond(quad, 0));
              return output.toByteArray();
            }
            output.write(unpackFirst(quad, 0));
            output.write(unpackSecond(quad, 0));
            output.write(unpackThird(quad, 0));
            count = 0;
          }
        }
      }
      // Reached when the input ends with one to three counted values and no complete group.
      if (count != 0)
        throw new IOException(ERROR_MESSAGE);
      output.flush();
      result = output.toByteArray();
      return result;
    } catch (IOException e) {
      throw e;
    }
    finally {
      try {
        input.close();
        output.close();
      } catch (IOException e) {
        throw e;
      }
    }
  }
}

/*
 * Reads binary values stored low byte first from a byte array, after skipping its first 8 bytes.
 * Fixed-size values are read through readFully into a per-instance 8-byte buffer and assembled by
 * shifting each byte into place. readString reads bytes up to a zero byte and decodes them with
 * charsetName. Reading past the end raises EOFException, except in readString and skipBytes, which
 * stop at the end.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.ValueConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;

public final class LittleEndianInputStream extends FilterInputStream {
   /**
    * Computed once, when the class loads, and passed to decodeBytes by readString.
    */
   private static final String charsetName = xorDecode(toCharArrayKey(""));
   /**
    * Scratch space shared by readInt and readLong; each call overwrites it before assembling its
    * value.
    */
   private byte[] buffer = new byte[8];

   // Reads bytes up to a zero byte or the end of the stream
   public final String readString() throws IOException {
      ByteArrayOutputStream output = new ByteArrayOutputStream();

      while(true) {
         int value = this.read();
         // A value of zero or less covers both the terminating zero byte and end of data (-1); the
         // terminator is consumed but is not part of the string.
         if(value <= 0) {
            return ValueConverter.decodeBytes(output.toByteArray(), charsetName);
         }

         byte b = (byte)value;
         output.write(b);
      }
   }

   // Fills the buffer from offset up to (excluding) end
   public void readFully(byte[] bytes, int offset, int end) throws IOException {
      // The loop is needed because one read may return fewer bytes than asked. When offset is
      // already at or past end, nothing is read.
      if(end >= 0) {
         while(offset < end) {
            int count = this.in.read(bytes, offset, end - offset);

            if(count < 0) {
               throw new EOFException();
            }

            offset += count;
         }

      } else {
         throw new IndexOutOfBoundsException();
      }
   }

   // Skips the first 8 bytes of the data
   public LittleEndianInputStream(byte[] bytes) throws IOException {
      super(new ByteArrayInputStream(bytes));
      // If the array holds fewer than 8 bytes, skip passes over what there is without raising an
      // error.
      this.skip(8L);
   }

   public byte readByte() throws IOException {
      int value = this.in.read();
      if(value < 0) {
         throw new EOFException();
      } else {
         return (byte)value;
      }
   }

   /**
    * Loops because skip may skip fewer bytes than asked; a step of zero at end of data stops the
    * loop, and the count actually skipped is returned.
    */
   public int skipBytes(int count) throws IOException {
      int skipped;
      int step;
      for(skipped = 0; skipped < count; skipped += step) {
         step = (int)this.in.skip((long)(count - skipped));
         if(step <= 0) {
            break;
         }
      }

      return skipped;
   }

   public final long readLong() throws IOException {
      this.readFully(this.buffer, 0, 8);
      // Each byte is masked with 255 so a negative byte adds no sign bits, and is cast to long
      // before shifting so shifts of 32 or more are not wrapped as int shifts would be. For
      // example, bytes 01 02 then six zeros give 513.
      return ((long)this.buffer[0] & 255L) + ((long)(this.buffer[1] & 255) << 8) + ((long)(this.buffer[2] & 255) << 16) + ((long)(this.buffer[3] & 255) << 24) + ((long)(this.buffer[4] & 255) << 32) + ((long)(this.buffer[5] & 255) << 40) + ((long)(this.buffer[6] & 255) << 48) + ((long)(this.buffer[7] & 255) << 56);
   }

   public int readInt() throws IOException {
      this.readFully(this.buffer, 0, 4);
      // The byte shifted by 24 sets the sign bit, so FF FF FF FF gives -1.
      return (this.buffer[0] & 255) + ((this.buffer[1] & 255) << 8) + ((this.buffer[2] & 255) << 16) + ((this.buffer[3] & 255) << 24);
   }

   public final boolean readBoolean() throws IOException {
      int value = this.in.read();
      if(value < 0) {
         throw new EOFException();
      } else {
         // Any nonzero byte reads as true.
         return value != 0;
      }
   }

   public final double readDouble() throws IOException {
      // The 8 bytes, read low byte first, are taken as the IEEE 754 bit pattern of the double.
      return Double.longBitsToDouble(this.readLong());
   }

   /**
    * XORs each character in place with a key chosen by its position modulo 5, then returns the
    * interned result.
    */
   private static String xorDecode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char c = chars[i];
         int key;
         switch(i % 5) {
         case 0:
            key = 21;
            break;
         case 1:
            key = 63;
            break;
         case 2:
            key = 25;
            break;
         case 3:
            key = 83;
            break;
         default:
            key = 2;
         }

         char decoded = (char)(c ^ key);
         chars[i] = decoded;
      }

      return (new String(chars)).intern();
   }

   /**
    * A single-character input has that character XORed with 2; longer or empty inputs are returned
    * unchanged.
    */
   private static char[] toCharArrayKey(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(2 ^ chars[0]);
      }

      return chars;
   }
}

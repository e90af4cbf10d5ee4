/*
 * Exposes a native stream, identified by a handle, as an InputStream by passing reads to
 * WDJNIHelper.readStream. A native read of zero bytes is reported as end of stream (-1), and
 * WDJNIException is rethrown as IOException with its message. The single-byte read goes through
 * the array read.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.io.IOException;
import java.io.InputStream;

public final class NativeInputStream extends InputStream {
   private long handle = 0L;

   @Override
   public int read(byte[] bytes, int offset, int length) throws IOException {
      try {
         int count = WDJNIHelper.readStream(this.handle, bytes, offset, length);
         // Because 0 maps to -1, a call with length 0 also reports end of stream.
         return count == 0?-1:count;
      } catch (WDJNIException e) {
         throw new IOException(e.getMessage());
      }
   }

   public NativeInputStream(long handle) {
      this.handle = handle;
   }

   @Override
   public int read() throws IOException {
      byte[] single = new byte[1];

      try {
         if(this.read(single, 0, 1) != -1) {
            // Masking with 255 returns 0..255, so a byte of -1 is not taken for end of stream.
            return single[0] & 255;
         }
      } catch (IOException e) {
         throw e;
      }

      return -1;
   }
}

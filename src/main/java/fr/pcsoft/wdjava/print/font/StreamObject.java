/*
 * Copies an InputStream into the output as a stream object: a dictionary of constant lines plus
 * the width, height and length given to the constructor, then the raw bytes, then line feeds. The
 * length is written as passed, not measured, so the caller has to supply the exact number of bytes
 * the source will yield.
 */
package fr.pcsoft.wdjava.print.font;

import java.io.IOException;
import java.io.InputStream;

public class StreamObject extends PdfObject {
   private static final String[] strings = new String[] { 
       decodeString(
         toDecodeChars("")
         ), 
       decodeString(
         toDecodeChars("")
         ), 
       decodeString(
         toDecodeChars("")
         ), 
       decodeString(
         toDecodeChars("")
         ), 
       decodeString(
         toDecodeChars("")
         ), 
       decodeString(
         toDecodeChars("")
         ), 
       decodeString(
         toDecodeChars("")
         ), 
       decodeString(
         toDecodeChars("")
         ) 
   };
   private InputStream source;
   private int width = 0;
   private int height = 0;
   private long length = 0L;

   public StreamObject( InputStream source, int width, int height, long length ) {
      this.width = width;
      this.height = height;
      this.length = length;
      this.source = source;
   }

   @Override
   protected void writeBody( StreamUtils out )
            throws IOException {
      PdfOutputStream funcName = out.getStream();
      funcName.beginDictionary();
      funcName.writeLine( strings[2] );
      funcName.writeLine( strings[4] );
      funcName.writeLine( strings[5] );
      funcName.writeLines( new String[] { strings[7], String.valueOf( this.width ) } );
      funcName.writeLines( new String[] { strings[1], String.valueOf( this.height ) } );
      funcName.writeLine( strings[0] );
      funcName.writeLine( strings[6] );
      funcName.writeLines( new String[] { strings[3], String.valueOf( this.length ) } );
      funcName.endDictionary();
      funcName.endStream();
      // Data is copied in 4092-byte chunks until read returns -1; a short read writes only the
      // bytes it returned.
      byte[] buffer = new byte[4092];

      int readBytes;
      while( (readBytes = this.source.read( buffer )) >= 0 ) {
         try {
            funcName.write( buffer, 0, readBytes );
         } catch (IOException ex) {
            throw ex;
         }
      }

      // newLine ends the data, and endBinaryStream then adds a second line feed.
      funcName.newLine();
      funcName.endBinaryStream();
      // The source is only dereferenced here, never closed, so closing it stays with whoever
      // opened it.
      this.source = null;
   }

   @Override
   public void release() {
      this.source = null;
   }
   /**
    * Five keys cycle with index modulo 5 over a fresh array, and the result is interned.
    */
   private static String decodeString(char[] charArrayWithHashCode) {
		int i;
		for (i = 0; i < charArrayWithHashCode.length; i++) {
			char c = charArrayWithHashCode[i];
			char k2 = (char) (i % 5);
			char k1 = (char) 72;
			if (k2 == 0) {
				k1 = (char) 88;
			} else if (k2 == 1) {
				k1 = (char) 18;
			} else if (k2 == 2) {
				k1 = (char) 23;
			} else if (k2 == 3) {
				k1 = (char) 99;
			}
			charArrayWithHashCode[i] = (char) (c ^ k1);
		}
		return new String(charArrayWithHashCode).intern();
	}
	private static char[] toDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ (char) 'H');
		return chars;
	}
}

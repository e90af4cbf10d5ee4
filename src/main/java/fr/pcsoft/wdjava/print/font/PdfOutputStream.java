/*
 * A buffered stream that counts every byte handed to it and adds helpers for the text framing the
 * objects use: single and multi-part lines in one charset, "<<" and ">>" dictionary delimiters,
 * stream separators, and deflate compression either straight into itself or into a byte array.
 * byteCount grows as soon as bytes are accepted, before any flush, so getByteCount gives the
 * number of bytes written through this stream so far.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.ValueConverter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

class PdfOutputStream extends BufferedOutputStream {
   private static final byte NEWLINE = 0xa;
   private static final byte OPEN_ANGLE = 0x3c;
   private static final byte CLOSE_ANGLE = 0x3e;
   private static final String charset = decodeString(
         toDecodeChars("")
         );
   private int byteCount = 0;

   public PdfOutputStream( OutputStream out ) {
      super( out );
   }

   public final int getByteCount() {
      return this.byteCount;
   }

   /**
    * Both write overrides are needed: FilterOutputStream routes write(byte[]) to the
    * three-argument overload, and BufferedOutputStream flushes to the wrapped stream rather than
    * back here, so no byte is counted twice.
    */
   @Override
   public synchronized void write( int b ) throws IOException {
      super.write( b );
      ++this.byteCount;
   }

   public final void endStream()
            throws IOException {
      // The empty array adds no bytes, so endStream writes only a line feed; endBinaryStream below
      // does exactly the same.
      this.write( new byte[] {} );
      this.write( (byte)NEWLINE );
   }

   public final void writeDeflated( String stream )
            throws IOException {
      Deflater deflater = new Deflater();
      try {
         // DeflaterOutputStream writes through this stream's own write methods, so the compressed
         // bytes are counted as well.
         DeflaterOutputStream deflaterStream = new DeflaterOutputStream( (OutputStream)this, deflater );
         deflaterStream.write( ValueConverter.encodeString( stream, charset ) );
         deflaterStream.finish();
      } finally {
         // libère le compresseur sans fermer ce flux, où s'écrivent les objets suivants
         deflater.end();
      }
   }

   public final void writeLines( String... text )
            throws IOException {
      // Parts are joined with no separator and a single line feed follows them; an empty call
      // writes only the line feed.
      String[] lines = text;
      int count = lines.length;

      for( int index = 0; index < count; ++index ) {
         String line = lines[index];
         this.write( ValueConverter.encodeString( line, charset ) );
      }

      this.write( (byte)NEWLINE );
   }

   public final void beginDictionary()
            throws IOException {
      this.write( (byte)OPEN_ANGLE );
      this.write( (byte)OPEN_ANGLE );
      this.write( (byte)NEWLINE );
   }

   public final void endDictionary()
            throws IOException {
      this.write( (byte)CLOSE_ANGLE );
      this.write( (byte)CLOSE_ANGLE );
      this.write( (byte)NEWLINE );
   }

   public final void newLine()
            throws IOException {
      this.write( (byte)NEWLINE );
   }

   public final void writeEncoded( String dataToEncode )
            throws IOException {
      // Like writeLine, but with no line feed after the text.
      this.write( ValueConverter.encodeString( dataToEncode, charset ) );
   }

   public final void endBinaryStream()
            throws IOException {
      this.write( new byte[] {} );
      this.write( (byte)NEWLINE );
   }

   public final byte[] compressToBytes( String data )
            throws IOException {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DeflaterOutputStream deflaterStream = null;
      try {
         // Compression goes to memory so the caller learns the compressed size before writing it;
         // closing here closes only the byte array stream and the deflater this constructor
         // created.
         deflaterStream = new DeflaterOutputStream( (OutputStream)byteStream );
         deflaterStream.write( ValueConverter.encodeString( data, charset ) );
         deflaterStream.finish();
      } finally {
         if( deflaterStream != null ) {
            deflaterStream.close();
         }
      }

      return byteStream.toByteArray();
   }

   public final void noOp() {}

   @Override
   public synchronized void write( byte[] data, int offset, int length )
            throws IOException {
      super.write( data, offset, length );
      this.byteCount += length;
   }

   public final void writeLine( String text )
            throws IOException {
      this.write( ValueConverter.encodeString( text, charset ) );
      this.write( (byte)NEWLINE );
   }
   private static char[] toDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ (char) 'q');
		return chars;
		}
	private static String decodeString(char[] charArrayWithHashCode) {
		int i;
		for (i = 0; i < charArrayWithHashCode.length; i++) {
			char c = charArrayWithHashCode[i];
			char k2 = (char) (i % 5);
			char k1 = (char) 113;
			if (k2 == 0) {
				k1 = (char) 91;
			} else if (k2 == 1) {
				k1 = (char) 59;
			} else if (k2 == 2) {
				k1 = (char) 62;
			} else if (k2 == 3) {
				k1 = (char) 19;
			}
			charArrayWithHashCode[i] = (char) (c ^ k1);
		}
		return new String(charArrayWithHashCode).intern();
		}
}

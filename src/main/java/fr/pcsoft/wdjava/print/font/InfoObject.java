/*
 * Writes a single dictionary made of constant lines, the text "26", the build version from
 * BuildInfo and the current date formatted with a pattern from decodeString. It keeps nothing that
 * needs freeing, so release does nothing.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.build.BuildInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class InfoObject extends PdfObject {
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
         ) 
   };
   private final StreamUtils streamUtils;

   @Override
   protected void writeBody( StreamUtils out )
            throws IOException {
      PdfOutputStream funcName = out.getStream();
      funcName.beginDictionary();
      // String.valueOf(260) is "260", and substring(0, 2) keeps its first two characters, giving
      // "26"; the pieces are joined on one line with no separator.
      funcName.writeLines( new String[] { 
            strings[2], 
            String.valueOf( 260 ).substring( 0, 2 ), 
            strings[4], 
            BuildInfo.getBuildVersion(), 
            strings[1] } );
      // The date is taken when the object is written, not when it is created, and SimpleDateFormat
      // applies the JVM's default time zone.
      funcName.writeLines( new String[] { 
            strings[0], 
            (new SimpleDateFormat( strings[3] )).format( new Date() ), "" } );
      funcName.endDictionary();
   }

   InfoObject( StreamUtils streamUtils ) {
      this.streamUtils = streamUtils;
   }

   @Override
   public void release() {
      ;
   }
   private static String decodeString(char[] charArrayWithHashCode) {
		int i;
		for (i = 0; i < charArrayWithHashCode.length; i++) {
			char c = charArrayWithHashCode[i];
			char k2 = (char) (i % 5);
			char k1 = (char) 39;
			if (k2 == 0) {
				k1 = (char) 9;
			} else if (k2 == 1) {
				k1 = (char) 124;
			} else if (k2 == 2) {
				k1 = (char) 127;
			} else if (k2 == 3) {
				k1 = (char) 87;
			}
			charArrayWithHashCode[i] = (char) (c ^ k1);
		}
		return new String(charArrayWithHashCode).intern();
	}
	private static char[] toDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ (char) '\'');
		return chars;
	}
}

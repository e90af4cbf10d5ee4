/*
 * Writes a dictionary made of one constant line plus a line that embeds the resources object's id
 * between two constants. It holds nothing that needs freeing, so release does nothing.
 */
package fr.pcsoft.wdjava.print.font;

import java.io.IOException;

class PagesObject extends PdfObject {
   private static final String[] strings = new String[] { 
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

   PagesObject( StreamUtils streamUtils ) {
      this.streamUtils = streamUtils;
   }

   @Override
   protected void writeBody( StreamUtils out )
            throws IOException {
      PdfOutputStream funcName = out.getStream();
      funcName.beginDictionary();
      funcName.writeLine( strings[2] );
      // The id is read at write time; until the resources object has gone through writeObject it
      // is still -1, so that object has to be written first for this reference to point anywhere.
      funcName.writeLines( new String[] { 
            strings[0], 
            String.valueOf( out.getResources().getObjectId() ), 
            strings[1] } );
      funcName.endDictionary();
   }

   @Override
   public void release() {
      ;
   }
   /**
    * Five keys cycle with index modulo 5 over a fresh array, and the result is interned.
    */
   private static String decodeString(char[] charArrayWithHashCode) {
		int i;
		for (i = 0; i < charArrayWithHashCode.length; i++) {
			char c = charArrayWithHashCode[i];
			char k2 = (char) (i % 5);
			char k1 = (char) 9;
			if (k2 == 0) {
				k1 = (char) 57;
			} else if (k2 == 1) {
				k1 = (char) 66;
			} else if (k2 == 2) {
				k1 = (char) 80;
			} else if (k2 == 3) {
				k1 = (char) 122;
			}
			charArrayWithHashCode[i] = (char) (c ^ k1);
		}
		return new String(charArrayWithHashCode).intern();
	}
	private static char[] toDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ (char) '\t');
		return chars;
	}
}

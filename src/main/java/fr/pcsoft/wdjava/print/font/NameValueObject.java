/*
 * Pairs a name with a FontData value and writes them as a dictionary: two constant lines, then the
 * name and the text from the FontData's getValue(), each after its own constant prefix. release
 * clears both fields, so the object has to be written before it is released.
 */
package fr.pcsoft.wdjava.print.font;

import java.io.IOException;

public class NameValueObject extends PdfObject {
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
         ) 
   };
   private String name;
   private FontData value;

   public NameValueObject( String name, FontData value ) {
      this.name = name;
      this.value = value;
   }

   @Override
   protected void writeBody( StreamUtils out )
            throws IOException {
      PdfOutputStream funcName = out.getStream();
      funcName.beginDictionary();
      funcName.writeLine( strings[2] );
      funcName.writeLine( strings[1] );
      funcName.writeLines( new String[] { 
            strings[0], this.getName() } );
      funcName.writeLines( new String[] { 
            strings[3], this.getValue2().getValue() } );
      funcName.endDictionary();
   }

   @Override
   public void release() {
      this.name = null;
      this.value = null;
   }

   public final String getName() {
      return this.name;
   }

   /**
    * Returns the FontData itself; writeBody writes the text from its getValue().
    */
   public final FontData getValue2() {
      return this.value;
   }
   /**
    * Five keys cycle with index modulo 5 over a fresh array, and the result is interned.
    */
   private static String decodeString(char[] charArrayWithHashCode) {
		int i;
		for (i = 0; i < charArrayWithHashCode.length; i++) {
			char c = charArrayWithHashCode[i];
			char k2 = (char) (i % 5);
			char k1 = (char) 122;
			if (k2 == 0) {
				k1 = (char) 55;
			} else if (k2 == 1) {
				k1 = (char) 80;
			} else if (k2 == 2) {
				k1 = (char) 10;
			} else if (k2 == 3) {
				k1 = (char) 55;
			}
			charArrayWithHashCode[i] = (char) (c ^ k1);
		}
		return new String(charArrayWithHashCode).intern();
	}
	private static char[] toDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ (char) 'z');
		return chars;
	}
}

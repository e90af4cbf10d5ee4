/*
 * Base for the objects written to the output. writeObject assigns the id, writes an opening line
 * of the id and a constant, lets the subclass write its body, then writes a closing constant line.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

import java.io.IOException;

public abstract class PdfObject {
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
   /**
    * -1 means the object has not been written yet; writeObject checks this through AssertChecks
    * before taking its id, and other objects that read getObjectId see -1 until then.
    */
   protected int objectId = -1;

   protected abstract void writeBody( StreamUtils out )
            throws IOException;

   public abstract void release();

   public final void writeObject( int id, StreamUtils out )
            throws IOException {
      AssertChecks.assertEquals( (long)this.objectId, -1L, strings[0] );
      this.objectId = id;
      PdfOutputStream funcName = out.getStream();
      funcName.writeLines( new String[] { String.valueOf( this.objectId ), strings[2] } );
      this.writeBody( out );
      funcName.writeLine( strings[1] );
   }

   public final int getObjectId() {
      return this.objectId;
   }
   private static char[] toDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ (char) '!');
		return chars;
	}
	/**
	 * Five keys cycle with index modulo 5 over a fresh array, and the result is interned.
	 */
	private static String decodeString(char[] charArrayWithHashCode) {
		int i;
		for (i = 0; i < charArrayWithHashCode.length; i++) {
			char c = charArrayWithHashCode[i];
			char k2 = (char) (i % 5);
			char k1 = (char) 33;
			if (k2 == 0) {
				k1 = (char) 90;
			} else if (k2 == 1) {
				k1 = (char) 114;
			} else if (k2 == 2) {
				k1 = (char) 82;
			} else if (k2 == 3) {
				k1 = (char) 39;
			}
			charArrayWithHashCode[i] = (char) (c ^ k1);
		}
		return new String(charArrayWithHashCode).intern();
	}
}

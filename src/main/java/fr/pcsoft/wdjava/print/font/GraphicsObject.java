/*
 * Describes one drawable area that owns its own ContentStream and reads its position and size from
 * the StreamUtils document it was built with. writeBody emits a dictionary that refers by id to
 * the resources object, the page tree and its own content stream, together with its X and Y.
 * Because PdfObject ids stay -1 until writeObject runs, the resources object and the content
 * stream have to be written before this object, and AssertChecks checks that their ids are
 * positive. release drops the document and releases the content, after which the delegating
 * getters throw NullPointerException.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.stats.NumericChecks;
import fr.pcsoft.wdjava.ui.dessin.peintre.Renderable;

import java.io.IOException;

public class GraphicsObject extends PdfObject
   implements Renderable
{
   /**
    * Ten constants from decodeString, used below as dictionary lines, id suffixes and the third
    * argument of the asserts.
    */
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
         ), 
       decodeString(
         toDecodeChars("")
         ), 
       decodeString(
         toDecodeChars("")
         ) 
   };
   /**
    * Created by the constructor; package code reaches it through getContent, and release hands it
    * its own release call.
    */
   private ContentStream content;
   private StreamUtils document;

   public final double getOffsetX() {
      return this.document.getOffsetX();
   }

   @Override
   protected void writeBody( StreamUtils out )
            throws IOException {
      // X and Y are rounded once here, and each pair is then written twice below under two
      // different keys, as "X Y" separated by a space.
      double startX = NumericChecks.round( this.getX(), 2 );
      double startY = NumericChecks.round( this.getY(), 2 );
      PdfOutputStream funcName = out.getStream();
      funcName.beginDictionary();
      funcName.writeLine( strings[1] );
      // Both reads ask the same resources object; each id is positive only after that object has
      // gone through writeObject.
      int i = out.getResources().getObjectId();
      int j = out.getResources().getObjectId();
      AssertChecks.assertGreater( (long)i, 0L, strings[8] );
      AssertChecks.assertGreater( (long)j, 0L, strings[6] );
      funcName.writeLines( new String[] { 
            strings[4], 
            String.valueOf( out.getResources().getObjectId() ), strings[2] } );
      funcName.writeLines( new String[] { 
            strings[9], String.valueOf( startX ), " ", String.valueOf( startY ), "" } );
      funcName.writeLines( new String[] { 
            strings[5], String.valueOf( startX ), " ", String.valueOf( startY ), "" } );
      funcName.writeLines( new String[] { 
            strings[0], 
            String.valueOf( out.getPageTree().getObjectId() ), strings[2] } );
      AssertChecks.assertGreater( (long)this.content.getObjectId(), 0L, strings[7] );
      funcName.writeLines( new String[] { 
            strings[3], String.valueOf( this.content.getObjectId() ), strings[2] } );
      funcName.endDictionary();
   }

   public final double getWidth() {
      return this.document.getWidth();
   }

   public final double getOffsetY() {
      return this.document.getOffsetY();
   }

   @Override
   public void release() {
      this.document = null;
      if( this.content != null ) {
         this.content.release();
         this.content = null;
      }
   }

   public final double getStrokeWidth() {
      return this.document.getStrokeWidth();
   }

   public final double getY() {
      return this.document.getY();
   }

   final StreamUtils getDocument() {
      return this.document;
   }

   public final double getX() {
      return this.document.getX();
   }

   final ContentStream getContent() {
      return this.content;
   }

   /**
    * Each instance gets a new, empty ContentStream; the document has to be non-null for the
    * getters to work.
    */
   GraphicsObject( StreamUtils document ) {
      this.content = null;
      this.document = null;
      this.document = document;
      this.content = new ContentStream();
   }
   /**
    * Same in-place scheme as the other classes: five keys cycle with index modulo 5, and a
    * one-character input is first XORed by toDecodeChars with the key for index 4.
    */
   private static String decodeString(char[] charArrayWithHashCode) {
		int i;
		for (i = 0; i < charArrayWithHashCode.length; i++) {
			char c = charArrayWithHashCode[i];
			char k2 = (char) (i % 5);
			char k1 = (char) 31;
			if (k2 == 0) {
				k1 = (char) 50;
			} else if (k2 == 1) {
				k1 = (char) 125;
			} else if (k2 == 2) {
				k1 = (char) 42;
			} else if (k2 == 3) {
				k1 = (char) 59;
			}
			charArrayWithHashCode[i] = (char) (c ^ k1);
		}
		return new String(charArrayWithHashCode).intern();
	}
	private static char[] toDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ (char) '\u001f');
		return chars;
	}
}

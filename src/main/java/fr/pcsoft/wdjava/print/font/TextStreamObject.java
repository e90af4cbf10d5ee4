/*
 * An exception type that passes its message arguments straight to PrintException.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.print.PrintException;

public class TextStreamObject extends PrintException {
   public TextStreamObject( String stream ) {
      super( stream );
   }

   public TextStreamObject( String stream, String message ) {
      super( stream, message );
   }
}

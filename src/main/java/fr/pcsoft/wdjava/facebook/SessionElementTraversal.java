/*
 * Collection traversal that checks each element it loads against the element type of its owning
 * FacebookStringCollection. After the base class loads the current element, an element that fails
 * the check raises a localized error naming the element's type and the expected type. The range,
 * order and loop arguments pass unchanged to the base traversal.
 */
package fr.pcsoft.wdjava.facebook;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class SessionElementTraversal extends CollectionTraversal
{
   /**
    * Message key for the type-mismatch error; built at class load by decode.
    */
   private static final String label = decode(toChars(""));
   final FacebookStringCollection owner;

   @Override
   protected void loadCurrentElement() {
      super.loadCurrentElement();
      // A null result from checkType means the element cannot be taken as the owner's element
      // class.
      if (currentElement.checkType(owner.getElementClass()) == null) {
         WDErreurManager.raiseError(LocalizedMessages.getMessage(label, currentElement.getNomType(), ValueConverter.getTypeName(owner.getTypeElement())));
      }
   }

   SessionElementTraversal(final FacebookStringCollection ownerCollection, final IWDCollection collection, final WDObjet operand, final WDObjet indexStart, final WDObjet indexEnd, final boolean reverseOrder, final boolean loop)
   {
      super(collection, operand, indexStart, indexEnd, reverseOrder, loop);
      owner = ownerCollection;
   }

   /**
    * XORs each char in place with keys 60, 120, 5, 44 and 38, cycling by position, then interns
    * the result.
    */
   private static String decode(char[] string) {
      final int length = string.length;
      for (int i = 0; i < length; ++i) {
         final int value = string[i];
         string[i] = (char) (value ^ (switch (i % 5) {
            case 0 -> 60;
            case 1 -> 120;
            case 2 -> 5;
            case 3 -> 44;
            default -> 38;
         }));
      }
      return new String(string).intern();
   }

   /**
    * A single-character input is also XORed with 0x26 before decode runs.
    */
   private static char[] toChars(final String v) {
      final char[] chars = v.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x26;
      }
      return chars;
   }
}

/*
 * Iterates a WDTableau's elements as ElementIterator2 does, but each next returns the value a
 * Getter reads from the element for one named member. The member belongs to the class given by the
 * array's allocator. The getter is resolved once in the constructor, so each step only performs a
 * read. hasNext and remove are inherited, so a removal deletes the underlying element, not the
 * converted value.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

public final class ConvertingIterator extends ElementIterator2 {
   private static final String message;
   final WDTableau tableau;
   Getter converter;

   public ConvertingIterator(WDTableau tableau, String memberName) {
      super(tableau);
      this.tableau = tableau;
      // The allocator must be set; the assert reports a null allocator before the next line
      // dereferences it.
      AssertChecks.assertNotNull(tableau.allocator, message);
      this.converter = tableau.getMemberGetter(tableau.allocator.getClasseWD(), memberName);
   }

   @Override
   public WDObjet next() {
      // The base next advances the index and raises NoSuchElementException past the end before any
      // conversion happens.
      return this.converter.read(super.next());
   }

   // Decodes the obfuscated string constant.
   private static String decode(char[] chars) {
      int length = chars.length;

      // Each char is XORed with a mask that depends on its position modulo 5.
      for(int i = 0; length > i; ++i) {
         char c = chars[i];
         byte mask;
         switch(i % 5) {
         case 0:
            mask = 115;
            break;
         case 1:
            mask = 70;
            break;
         case 2:
            mask = 29;
            break;
         case 3:
            mask = 78;
            break;
         default:
            mask = 87;
         }

         chars[i] = (char)(c ^ mask);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 87);
      }

      return chars;
   }

   static {
      message = decode(toChars(""));
   }
}

/*
 * Traverses a collection for a WDTableau and adds two checks to those of CollectionTraversal. When
 * a loop variable is present, its type must match the array's element type. The array must also be
 * traversable when the traversal registers. The collection given to the base class and the array
 * used for the checks are separate constructor arguments. Errors are reported through
 * WDErreurManager with localized messages.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class TypeCheckParcours extends CollectionTraversal {
   private static final String[] messages;
   final WDTableau tableau;

   @Override
   protected void checkTypeElement() {
      // The base class check runs first, so its errors come before this type comparison.
      super.checkTypeElement();
      // Parcours sans variable (source de graphe) : pas de type à contrôler
      if (variable != null && this.tableau.getTypeElement() != variable.getTypeVar()) {
         // The message carries the label of the array's element type.
         WDErreurManager.reportError(LocalizedMessages.getMessage(messages[0], ValueConverter.getTypeLabel(this.tableau.getTypeElement())));
      }
   }

   @Override
   protected void register() {
      // Registration happens before the traversable check, so the traversal is already registered
      // when the error is reported.
      super.register();
      if (!this.tableau.isTraversable()) {
         WDErreurManager.reportError(LocalizedMessages.getMessage(messages[1]));
      }
   }

   TypeCheckParcours(WDTableau tableau, IWDCollection collection, WDObjet firstVariable, WDObjet secondVariable, WDObjet thirdVariable, boolean firstOption, boolean secondOption) {
      // The collection is what the base class traverses, and tableau is kept for the checks above.
      super(collection, firstVariable, secondVariable, thirdVariable, firstOption, secondOption);
      this.tableau = tableau;
   }

   // Decodes the obfuscated string constants.
   private static String decode(char[] chars) {
      int length = chars.length;

      // Each char is XORed with a mask picked by its position modulo 5; positions 2 and 3 share
      // the same mask.
      for(int i = 0; length > i; ++i) {
         char c = chars[i];
         byte mask;
         switch(i % 5) {
         case 0:
            mask = 96;
            break;
         case 1:
            mask = 57;
            break;
         case 2:
         case 3:
            mask = 87;
            break;
         default:
            mask = 1;
         }

         chars[i] = (char)(c ^ mask);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 1);
      }

      return chars;
   }

   static {
      messages = new String[]{decode(toChars("")), decode(toChars(""))};
   }
}

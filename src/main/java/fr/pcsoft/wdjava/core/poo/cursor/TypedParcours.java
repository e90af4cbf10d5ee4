/*
 * Traversal over a RecordCollection that adds a type check to the base collection traversal. The
 * owner is kept alongside the collection handed to the superclass, so validate can compare the
 * type of the traversal variable with the owner's element type. message is the key of the error
 * raised when they differ.
 */
package fr.pcsoft.wdjava.core.poo.cursor;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionParcours;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class TypedParcours extends CollectionParcours {
   private static final String message = decrypt(stringToChars(""));
   final RecordCollection owner;

   TypedParcours(RecordCollection recordCollection, IWDCollection collection, WDObjet element,
           WDObjet first, WDObjet second,
           boolean firstOption, boolean secondOption) {
      super(collection, element, first, second, firstOption, secondOption);
      this.owner = recordCollection;
   }

   // Every traversed element must have the collection's element type
   @Override
   protected void validate() {
      super.validate();
      // Runs after the base checks. On a mismatch, the error names the variable's type and the
      // label of the expected type.
      if (this.variable.getTypeVar() != this.owner.getTypeElement()) {
         WDErreurManager.declencherErreur(LocalizedMessages.getMessage(message, this.variable.getNomType(), ValueConverter.getTypeLabel(this.owner.getTypeElement())));
      }

   }

   private static String decrypt(char[] chars) {
      int length = chars.length;

      // XORs character i with one of five keys chosen by i % 5, then interns the result.
      for (int i = 0; length > i; ++i) {
         char c = chars[i];
         int key;
         switch (i % 5) {
            case 0:
               key = 91;
               break;
            case 1:
               key = 43;
               break;
            case 2:
               key = 24;
               break;
            case 3:
               key = 65;
               break;
            default:
               key = 76;
         }

         chars[i] = (char) (c ^ key);
      }

      return (new String(chars)).intern();
   }

   private static char[] stringToChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 76);
      }

      return chars;
   }
}

/*
 * Describes one key of a WDTableauAssociatif and creates its entry on demand. The key and its hash
 * come from Descriptor, whose constructors accept the key as an int, boolean, String, long, double
 * or WDObjet. isMissing and computeIndex look the key up in the array by key and hash.
 * allocateValue builds a default value of the array's element type and class, wraps it in a new
 * TreeNode, adds that node and returns the value. Asking for a reference proxy reports an error.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

class EntryAllocator extends Descriptor {
   private static final String message;
   final WDTableauAssociatif tableau;

   @Override
   protected WDObjet allocateValue() {
      // The value is a default instance of the array's element type and class, not a copy of an
      // existing entry.
      WDObjet value = ObjetAllocator.allocateDefault(this.tableau.elementType, this.tableau.elementClass);
      // The key hash is stored as the node's position.
      TreeNode node = new TreeNode(this.key, value, this.keyHash);
      // The node is added before returning, so the caller receives the same object the array now
      // holds.
      this.tableau.addNode(node);
      return value;
   }

   public EntryAllocator(WDTableauAssociatif tableau, int key, int option) {
      super(tableau, key, option);
      this.tableau = tableau;
   }

   public EntryAllocator(WDTableauAssociatif tableau, boolean key, int option) {
      super(tableau, key, option);
      this.tableau = tableau;
   }

   public EntryAllocator(WDTableauAssociatif tableau, String key, int option) {
      super(tableau, key, option);
      this.tableau = tableau;
   }

   public EntryAllocator(WDTableauAssociatif tableau, long key, int option) {
      super(tableau, key, option);
      this.tableau = tableau;
   }

   public EntryAllocator(WDTableauAssociatif tableau, double key, int option) {
      super(tableau, key, option);
      this.tableau = tableau;
   }

   public EntryAllocator(WDTableauAssociatif tableau, WDObjet key, int option) {
      super(tableau, key, option);
      this.tableau = tableau;
   }

   @Override
   protected boolean isMissing() {
      // The key counts as missing when the array finds no node for this key and hash.
      return this.tableau.findNode(this.key, this.keyHash) == null;
   }

   @Override
   protected int computeIndex() {
      return this.tableau.indexOf(this.key, this.keyHash);
   }

   @Override
   public WDObjet getRefProxy() {
      WDErreurManager.reportError(LocalizedMessages.getMessage(message));
      // After reporting the error, callers get null rather than a proxy.
      return null;
   }

   // Decodes the obfuscated string constant.
   private static String decode(char[] chars) {
      int length = chars.length;

      // Each char is XORed with a mask picked by its position modulo 5.
      for(int i = 0; length > i; ++i) {
         char c = chars[i];
         byte mask;
         switch(i % 5) {
         case 0:
            mask = 1;
            break;
         case 1:
            mask = 36;
            break;
         case 2:
            mask = 66;
            break;
         case 3:
            mask = 93;
            break;
         default:
            mask = 116;
         }

         chars[i] = (char)(c ^ mask);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 116);
      }

      return chars;
   }

   static {
      message = decode(toChars(""));
   }
}

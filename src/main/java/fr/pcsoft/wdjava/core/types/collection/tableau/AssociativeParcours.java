/*
 * Runs a keyed traversal over the nodes of a WDTableauAssociatif. moveFirst and moveLast ask the
 * array for a starting TreeNode, and moveNext and movePrevious step from the current node. Every
 * lookup passes the search key and its precomputed hash to the array. When copyElements is set,
 * each node reached is replaced by its copy, so the loop sees clones of key and value. register
 * pushes the traversal on the call context, the current node feeds the value, key and element
 * accessors, and finParcours writes the last value into the loop variable before popping the
 * context's traversal.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.impl.KeyedTraversal;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.HashUtils;

class AssociativeParcours extends KeyedTraversal {
   private static final String[] messages;
   final WDTableauAssociatif tableau;
   /**
    * Hash of searchKey, computed once in the constructor and reused by every lookup; it stays 0
    * when there is no search key.
    */
   private int keyIndex;
   /**
    * Null until a move succeeds; a move that finds no node leaves it unchanged.
    */
   private TreeNode currentNode;

   AssociativeParcours(WDTableauAssociatif tableau, WDObjet firstVariable, WDObjet secondVariable, WDObjet thirdVariable, WDObjet fourthVariable, boolean firstOption, boolean secondOption) {
      super(firstVariable, secondVariable, thirdVariable, fourthVariable, firstOption, secondOption);
      this.keyIndex = 0;
      this.currentNode = null;
      this.tableau = tableau;
      if (this.searchKey != null) {
         // The hash is built with the array's own key type and key options rather than the search
         // key's own settings.
         this.keyIndex = HashUtils.hashValue(this.searchKey, tableau.getKeyType(), true, tableau.getKeyOptions());
      }

   }

   @Override
   public void release() {
      super.release();
      // Drops the node reference once the traversal is released.
      this.currentNode = null;
   }

   @Override
   protected boolean moveFirst() {
      TreeNode node = this.tableau.getFirstNode(this.searchKey, this.keyIndex);
      // The copy is taken before the assignment, so a failed lookup never replaces the current
      // node.
      if (this.copyElements && node != null) {
         node = node.copy();
      }

      if (node != null) {
         this.currentNode = node;
         return true;
      } else {
         return false;
      }
   }

   @Override
   protected boolean moveNext() {
      // A step needs a node from an earlier successful move; the assert reports the problem, and
      // the null check then makes the call return false instead of failing.
      AssertChecks.assertNotNull(this.currentNode, messages[1]);
      if (this.currentNode != null) {
         // Steps from the current node, which is the copy rather than the array's node when
         // copyElements is set.
         TreeNode node = this.tableau.getNextNode(this.currentNode, this.searchKey, this.keyIndex);
         if (this.copyElements && node != null) {
            node = node.copy();
         }

         if (node != null) {
            this.currentNode = node;
            return true;
         }
      }

      return false;
   }

   @Override
   protected boolean moveLast() {
      // Same as moveFirst, but starting from the array's last matching node.
      TreeNode node = this.tableau.getLastNode(this.searchKey, this.keyIndex);
      if (this.copyElements && node != null) {
         node = node.copy();
      }

      if (node != null) {
         this.currentNode = node;
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void finParcours() {
      if (this.currentNode != null) {
         try {
            // Exceptions from setValeur are swallowed so that popParcours below still runs.
            this.variable.setValeur(this.currentNode.getValue());
         } catch (Exception e) {
         }
      }

      // Pops even when no node was ever reached.
      WDAppelContexte.getContexte().popParcours();
   }

   @Override
   protected boolean movePrevious() {
      AssertChecks.assertNotNull(this.currentNode, messages[1]);
      if (this.currentNode != null) {
         // Mirror of moveNext, stepping backwards from the current node.
         TreeNode node = this.tableau.getPreviousNode(this.currentNode, this.searchKey, this.keyIndex);
         if (this.copyElements && node != null) {
            node = node.copy();
         }

         if (node != null) {
            this.currentNode = node;
            return true;
         }
      }

      return false;
   }

   @Override
   protected void checkTypeElement() {
      // An error carrying the element type's label is reported when the loop variable's type
      // differs from the array's element type.
      if (this.tableau.getTypeElement() != this.variable.getTypeVar()) {
         WDErreurManager.reportError(LocalizedMessages.getMessage(messages[0], ValueConverter.getTypeLabel(this.tableau.getTypeElement())));
      }

   }

   @Override
   public final WDObjet getVariableParcours() {
      // Before any successful move the loop value is WDObjet.NULL.
      return this.currentNode != null ? this.currentNode.getValue() : WDObjet.NULL;
   }

   @Override
   protected void register() {
      WDAppelContexte.getContexte().pushParcours(this);
   }

   @Override
   protected void assignVariables() {
      if (this.keyVariable != null) {
         // currentNode is dereferenced without a check, so with a key variable this must run only
         // after a successful move.
         this.keyVariable.setValeur(this.currentNode.getKey());
      }

      if (this.indexVariable != null) {
         this.indexVariable.setValeur(this.index);
      }

   }

   @Override
   public final WDObjet getSource() {
      return this.tableau;
   }

   @Override
   public final Object getElementCourant() {
      // This is the TreeNode itself, or its copy when copyElements is set.
      return this.currentNode;
   }

   // Decodes the obfuscated string constants.
   private static String decode(char[] chars) {
      int length = chars.length;

      // Each char is XORed with one of five masks, chosen by its position modulo 5.
      for(int i = 0; length > i; ++i) {
         char c = chars[i];
         byte mask;
         switch(i % 5) {
         case 0:
            mask = 47;
            break;
         case 1:
            mask = 104;
            break;
         case 2:
            mask = 21;
            break;
         case 3:
            mask = 24;
            break;
         default:
            mask = 45;
         }

         chars[i] = (char)(c ^ mask);
      }

      return (new String(chars)).intern();
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 45);
      }

      return chars;
   }

   static {
      messages = new String[]{decode(toChars("")), decode(toChars(""))};
   }
}

/*
 * Iterates the elements list of a WDTableau by index and supports one removal per call to next.
 * After a removal it adjusts its position so that no element is skipped.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ElementIterator2 implements Iterator<WDObjet> {
   final WDTableau tableau;
   /**
    * Index of the element the next call to next will return.
    */
   int nextIndex;
   /**
    * Index of the element returned last, or -1 when there is nothing to remove.
    */
   int lastReturned;

   @Override
   public WDObjet next() {
      try {
         // An out-of-range get is turned into NoSuchElementException, as the Iterator contract
         // requires.
         WDObjet element = this.tableau.elements.get(this.nextIndex);
         this.lastReturned = this.nextIndex;
         ++this.nextIndex;
         return element;
      } catch (IndexOutOfBoundsException e) {
         throw new NoSuchElementException();
      }
   }

   @Override
   public void remove() {
      try {
         // Calling remove before next, or twice in a row, throws IllegalStateException.
         if (this.lastReturned < 0) {
            throw new IllegalStateException();
         }
      } catch (IllegalStateException e) {
         throw e;
      }

      try {
         this.tableau.elements.remove(this.lastReturned);
         // For example, after next returned index 2, nextIndex is 3; removing index 2 shifts later
         // elements down, so nextIndex becomes 2 and still points at the following element.
         if (this.lastReturned < this.nextIndex) {
            --this.nextIndex;
         }
      } catch (IllegalStateException e) {
         throw e;
      }

      this.lastReturned = -1;
   }

   public ElementIterator2(WDTableau tableau) {
      this.nextIndex = 0;
      this.lastReturned = -1;
      this.tableau = tableau;
      // An array without an element list is refused at construction.
      if (tableau.elements == null) {
         throw new IllegalStateException();
      }
   }

   @Override
   public boolean hasNext() {
      try {
         return this.nextIndex < this.tableau.elements.size();
      } catch (IllegalStateException e) {
         throw e;
      }
   }
}

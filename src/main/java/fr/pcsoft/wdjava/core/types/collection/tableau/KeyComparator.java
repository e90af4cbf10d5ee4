/*
 * Compares object instances on an ordered list of member getters, each with its own direction.
 * When the current getter gives equal values, compare moves to the next non-null getter and
 * recurses. A finally block then restores the starting getter and direction, so every top-level
 * call begins from the first key. Because compare changes index, currentKey and currentAscending
 * while it runs, one instance holds mutable state during a sort.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.ObjectInstance;

import java.util.Comparator;

class KeyComparator implements Comparator<WDObjet> {
   private final Getter[] keys;
   private final boolean[] ascendingFlags;
   private Getter currentKey;
   private boolean currentAscending;
   private int index;

   @Override
   public int compare(WDObjet first, WDObjet second) {
      // Both arguments are cast through checkType to ObjectInstance before the getter reads from
      // them.
      WDObjet firstValue = this.currentKey.read((WDObjet)first.checkType(ObjectInstance.class));
      WDObjet secondValue = this.currentKey.read((WDObjet)second.checkType(ObjectInstance.class));
      if (firstValue.opEgal(secondValue)) {
         int savedIndex;
         // A tie on the last getter means the objects compare equal.
         if ((savedIndex = this.index) < this.keys.length - 1) {
            // Equal values: compare on the next non-null key, then restore the current one.
            try {
               this.currentKey = this.keys[this.index = savedIndex + 1];

               // Null entries are skipped while later keys remain.
               while(this.currentKey == null && this.index < this.keys.length - 1) {
                  this.currentKey = this.keys[++this.index];
               }

               this.currentAscending = this.ascendingFlags[this.index];
               return this.compare(first, second);
            } finally {
               this.currentKey = this.keys[this.index = savedIndex];
               this.currentAscending = this.ascendingFlags[this.index];
            }
         } else {
            return 0;
         }
      } else {
         // For example, ascending with 2 against 7 gives opSup false and returns -1; descending
         // returns 1.
         return !firstValue.opSup(secondValue) ? (this.currentAscending ? -1 : 1) : (this.currentAscending ? 1 : -1);
      }
   }

   public KeyComparator(Getter[] keys, boolean[] ascendingFlags) {
      this.keys = keys;
      this.ascendingFlags = ascendingFlags;
      // keys must have at least one entry, and the first one is read directly as the starting key.
      this.currentKey = keys[0];
      this.currentAscending = this.ascendingFlags[0];
   }
}

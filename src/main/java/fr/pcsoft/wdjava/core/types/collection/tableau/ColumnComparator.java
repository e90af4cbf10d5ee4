/*
 * Orders rows, each a WDTableau, by the value in one column. Ties are detected with opEgal, order
 * comes from opSup, and the sign is flipped for descending order.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import java.util.Comparator;

class ColumnComparator implements Comparator {
   private boolean ascending;
   private int column;

   public ColumnComparator(int column, boolean ascending) {
      this.ascending = true;
      this.column = 0;
      this.column = column;
      this.ascending = ascending;
   }

   @Override
   public int compare(Object first, Object second) {
      WDTableau firstRow = (WDTableau)first;
      WDTableau secondRow = (WDTableau)second;
      if (firstRow.get(this.column).opEgal(secondRow.get(this.column))) {
         return 0;
      } else {
         // For example, ascending with 5 against 3 gives opSup true and returns 1; descending
         // returns -1 for the same values.
         return firstRow.get(this.column).opSup(secondRow.get(this.column)) ? (this.ascending ? 1 : -1) : (this.ascending ? -1 : 1);
      }
   }
}

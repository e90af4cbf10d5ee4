/*
 * Walks down one column of a two-dimensional array by visiting each row sub-table in turn and
 * returning the entry at the fixed column index of that row. position holds the next row to read
 * and lastReturned holds the row just read. remove uses lastReturned and then clears it, so remove
 * is allowed only once after each call to next.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Iterates over one column of a two-dimensional array
public class ElementIterator implements Iterator<WDObjet> {

    final WDTableau container;
    int column;
    int position;
    int lastReturned;
    @Override
    public void remove(){
        try {
        // A value of -1 means next has not run since construction or since the last remove.
        if(lastReturned < 0) {
            throw new IllegalStateException();
          }
        } catch(IllegalStateException illegalstateexception) {
          throw illegalstateexception;
        }

        try {
        container.subTables[lastReturned].elements.remove(column);
        } catch(IllegalStateException illegalstateexception) {
          throw illegalstateexception;
        }

        // Resetting to -1 makes a second remove without a new next throw IllegalStateException.
        lastReturned = -1;
      }

    public ElementIterator(WDTableau container, int column) {
        position = 0;
        lastReturned = -1;
        this.container = container;
        this.column = column;

        try {
        // Rejects a container that has no row sub-tables, does not have exactly two dimensions, or
        // whose column falls outside 0 to secondDimension minus one.
        if(container.subTables == null || container.dimensions != 2 || this.column < 0 || this.column >= container.secondDimension) {
          throw new IllegalStateException();
        }
      } catch(IllegalStateException illegalstateexception) {
        throw illegalstateexception;
    }
    }

    @Override
    public boolean hasNext() {
        try {
        // Availability depends only on the row count, so a row shorter than the column still
        // counts; next then turns the index failure into NoSuchElementException.
        return position < container.subTables.length;
      } catch(IllegalStateException illegalstateexception) {
        throw illegalstateexception;
      }
    }

    @Override
    public WDObjet next() {
        try {
        int initPosition = position;
        WDObjet elt = container.subTables[position].elements.get(column);
        // lastReturned and position change only after get succeeds, so a failed read leaves the
        // iterator where it was.
        lastReturned = initPosition;
        position = initPosition + 1;
        return elt;
      } catch(IndexOutOfBoundsException indexoutofboundsexception) {
        throw new NoSuchElementException();
      }
    }
}

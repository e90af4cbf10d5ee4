/*
 * Holds records loaded from a cursor in an ordered list, and queues content-provider delete
 * operations in the shared query parameters when stored records are removed. The constructor asks
 * the subclass for a cursor built from the query parameters; load then turns each row into a
 * record through createRecord and closes the cursor. insert and removeAt take 1-based positions,
 * while getElementByIndice takes a 0-based index. The list stays null until something is loaded or
 * inserted, and release and deleteAll set it back to null.
 */
package fr.pcsoft.wdjava.core.poo.cursor;

import android.database.Cursor;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.ContainerBase;
import fr.pcsoft.wdjava.core.utils.ErrorCodeException;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public abstract class RecordCollection<T extends QueryParams, E extends DbRecord> extends ContainerBase {
   private static final String[] messages = {decrypt(stringToChars("")),
           decrypt(stringToChars("")),
           decrypt(stringToChars("")),
           decrypt(stringToChars(""))};
   /**
    * Null means empty: getNbElementTotal reports 0, and insert creates the list on demand.
    */
   protected ArrayList<E> records = null;
   /**
    * Its operations list collects the delete operations built by deleteAll and removeAt.
    */
   private T queryParams = null;

   @Override
   public void release() {
      // Releases every record and drops the list without queuing any delete operation, unlike
      // deleteAll.
      ArrayList<E> records = this.records;
      if (records != null) {
         for (E record : records) {
            record.release();
         }
         this.records.clear();
         this.records = null;
      }
   }

   @Override
   public void deleteAll() {
      ArrayList<E> records = this.records;
      if (records != null) {
         // Walks from the end, so each remove(i) takes the last element and never shifts the rest;
         // a collection of 3 removes indices 2, 1, then 0.
         for (int i = records.size() - 1; i >= 0; i--) {
            DbRecord record = this.records.remove(i);
            // Records already stored get an operation queued in the query parameters
            if (record != null && record.getRowId() >= 0L) {
               queryParams.getOperations().add(record.buildDelete().build());
            }
         }
         this.records = null;
      }
   }

   @Override
   public void insert(WDObjet element, WDObjet position, int flags) {
      DbRecord record = element.checkType(getElementClass());
      if (record != null) {
         if (records == null) {
            records = new ArrayList<>();
         }
         // Converts the 1-based position to an index clamped to 0..size. With 3 records, position
         // 0 gives max(0, -1) = 0, and position 10 gives min(9, 3) = 3, which appends.
         int index = (int) Math.max(0L, Math.min(position.getInt() - 1, getNbElementTotal()));
         // Bit 1 inserts the instance itself, otherwise a copy is inserted
         if ((flags & 1) > 0) {
            records.add(index, (E) record);
         } else {
            records.add(index, (E) record.getClone());
         }
      } else {
         // An element of another type is not inserted and raises an error naming its type.
         WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[0], element.getNomType()));
      }
   }

   private final void load(Cursor cursor) {
      if (cursor != null) {
         try {
            // The list is presized to the row count. moveToFirst followed by steps until
            // isAfterLast visits each row once, so an empty cursor leaves an empty list.
            records = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
               records.add(createRecord(cursor));
               cursor.moveToNext();
            }
         } finally {
            // Closes the cursor even when createRecord throws; a null cursor leaves records null.
            CursorUtils.close(cursor);
         }
      }
   }

   @Override
   public int removeAt(WDObjet position) {
      // Position 3 becomes index 2. With 3 records, position 4 gives index 3, which is not below
      // the total, so the error receives "4" and "3".
      int index = position.getInt() - 1;
      long nbElementTotal = getNbElementTotal();
      if (index < 0) {
         WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[1], new String[0]));
      }
      if (index >= nbElementTotal) {
         WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[2], String.valueOf(index + 1),
                 String.valueOf(nbElementTotal)));
      }
      DbRecord record = records.remove(index);
      // Only a record with a stored row id queues a delete operation; an unsaved record just
      // leaves the list.
      if (record != null && record.getRowId() >= 0L) {
         queryParams.getOperations().add(record.buildDelete().build());
      }
      return 1;
   }

   @Override
   public IWDParcours createParcours(WDObjet element, WDObjet first, WDObjet second, WDObjet third, boolean firstOption, boolean secondOption) {
      return new TypedParcours(this, this, element, first, second, firstOption, secondOption);
   }

   public void clearElements() {
      ArrayList<E> records = this.records;
      if (records != null) {
         records.clear();
      }
   }

   @Override
   public void shuffle() {
      Collections.shuffle(records, RandomUtils.random);
   }

   public final Iterator<E> elementIterator() {
      ArrayList<E> records = this.records;
      if (records != null) {
         return records.iterator();
      }
      // Callers get null, not an empty iterator, while the list is null.
      return null;
   }

   protected RecordCollection(T queryParams) {
      this.queryParams = queryParams;
      load(createCursor(queryParams));
   }

   @Override
   public WDObjet getElementByIndice(long index) {
      // Zero-based, unlike removeAt; an index outside 0..size-1 yields null rather than an error.
      if (index >= 0L && index < getNbElementTotal()) {
         return records.get((int) index);
      }
      return null;
   }

   @Override
   public long getNbElementTotal() {
      ArrayList<E> records = this.records;
      return records != null ? records.size() : 0L;
   }

   @Override
   public void moveElement(int from, int to) {
      try {
         ListUtils.move(records, ValueConverter.toZeroBasedIndex(from), ValueConverter.toZeroBasedIndex(to));
      } catch (ErrorCodeException exception) {
         // The failure is reported with the current element count and the message carried by the
         // exception.
         WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[3], "", String.valueOf(getNbElementTotal()),
                 String.valueOf(exception.getErrorMessage())));
      }
   }

   @Override
   public WDObjet getElement(String name, boolean option) {
      return get(ValueConverter.parseIndex(name));
   }

   @Override
   public void swapElements(int first, int second) {
      try {
         ListUtils.swap(records, ValueConverter.toZeroBasedIndex(first), ValueConverter.toZeroBasedIndex(second));
      } catch (ErrorCodeException exception) {
         WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[3], "", String.valueOf(getNbElementTotal()),
                 String.valueOf(exception.getErrorMessage())));
      }
   }

   @Override
   public WDObjet append(WDObjet element, int flags) {
      // insert clamps position size + 1 down to size, so the element goes at the end; the returned
      // value is always 0.
      insert(element, new WDEntier4(getNbElementTotal() + 1L), flags);
      return new WDEntier4(0);
   }

   @Override
   public void sortByCallback(int options, CallbackSource callback) {
      // sortByCallback, findByCallback and find each raise the same error, naming the collection
      // type.
      WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[0], getNomType()));
   }

   @Override
   public int findByCallback(CallbackSource callback, int options, int start, WDObjet[] values) {
      WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[0], getNomType()));
      return 0;
   }

   @Override
   public void reverse() {
      Collections.reverse(records);
   }

   @Override
   public int find(int options, WDObjet[] values) {
      WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[0], getNomType()));
      return 0;
   }

   private static String decrypt(char[] chars) {
      int length = chars.length;

      for (int i = 0; length > i; ++i) {
         char c = chars[i];
         int key;
         switch (i % 5) {
            case 0:
               key = 35;
               break;
            case 1:
               key = 90;
               break;
            case 2:
               key = 73;
               break;
            case 3:
               key = 83;
               break;
            default:
               key = 113;
         }

         chars[i] = (char) (c ^ key);
      }

      return (new String(chars)).intern();
   }

   private static char[] stringToChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 113);
      }

      return chars;
   }

   protected abstract Cursor createCursor(T queryParams);

   protected abstract E createRecord(Cursor cursor);

   /** Classe des enregistrements de la collection (null si la collection donne directement {@link #getElementClass()}). */
   public Class<E> getRecordClass() {
      return null;
   }

   @Override
   public Class<E> getElementClass() {
      // insert type-checks elements against whatever getRecordClass returns.
      return getRecordClass();
   }

   /** Nouvel enregistrement vide (null par défaut). */
   public WDObjet nouvelElement() {
      return null;
   }

   /** @see #nouvelElement() */
   public WDObjet newRecord() {
      return nouvelElement();
   }

   @Override
   public WDObjet createElement() {
      // Goes through newRecord to nouvelElement, which returns null unless a subclass overrides
      // it.
      return newRecord();
   }

   @Override
   public boolean isIndexed() {
      return true;
   }

   /**
    * Unlike DbRecord.razVariable, this resets nothing, so the records stay in place.
    */
   @Override
   public void razVariable() {}
}

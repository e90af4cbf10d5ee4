/*
 * Base for a record built from one cursor row, tracking its stored row id and a pending flag. The
 * constructor that takes a cursor reads the id from a column of that row. The id is -1 for a
 * record that is not stored, and reset, razVariable and getClone set it back to -1. Subclasses
 * supply the content-provider builders used to delete, insert or update the row.
 */
package fr.pcsoft.wdjava.core.poo.cursor;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.PooObject;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

public abstract class DbRecord<T extends QueryParams> extends PooObject {
   /**
    * Both entries pass through decrypt at class load: entry 0 names the cursor column that holds
    * the row id, and entry 1 is the message key for the error raised by getValeur.
    */
   private static final String[] messages = {decrypt(stringToChars("")), decrypt(stringToChars(""))};
   /**
    * -1 marks a record with no stored row; RecordCollection queues a delete operation only for
    * records whose id is 0 or more.
    */
   protected long rowId;
   protected boolean pending;

   public DbRecord() {
      this.rowId = -1L;
      this.pending = false;
   }

   @Override
   public boolean isEvaluable() {
      return false;
   }

   @Override
   public WDObjet getValeur() {
      // Reading a record as a value raises an error built from its type name, then yields null.
      WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[1], getNomType()));
      return null;
   }

   public abstract ContentProviderOperation.Builder buildDelete();

   public abstract ContentProviderOperation.Builder buildInsert(long j);

   public abstract ContentProviderOperation.Builder buildUpdate();

   protected void initFrom(DbRecord dbRecord) {
      this.pending = this.rowId >= 0L;
   }

   public final long getRowId() {
      return this.rowId;
   }

   public DbRecord(Cursor cursor) {
      this.rowId = -1L;
      this.pending = false;
      this.rowId = CursorUtils.getLong(cursor, messages[0]);
   }

   // A copy is not yet bound to a stored row
   @Override
   public WDObjet getClone() {
      DbRecord clone = (DbRecord) super.getClone();
      clone.rowId = -1L;
      clone.pending = false;
      return clone;
   }

   public final void reset() {
      this.rowId = -1L;
      this.pending = false;
   }

   @Override
   public void razVariable() {
      this.reset();
   }

   public final boolean isPending() {
      return this.pending;
   }

   private static String decrypt(char[] chars) {
      int length = chars.length;

      for (int i = 0; length > i; ++i) {
         char c = chars[i];
         int key;
         switch (i % 5) {
            case 0:
               key = 85;
               break;
            case 1:
               key = 95;
               break;
            case 2:
               key = 51;
               break;
            case 3:
               key = 71;
               break;
            default:
               key = 11;
         }

         chars[i] = (char) (c ^ key);
      }

      return (new String(chars)).intern();
   }

   private static char[] stringToChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 11);
      }

      return chars;
   }
}

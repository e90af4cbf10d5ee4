/*
 * Exposes the accounts a contact is stored under as a collection of WDContactSource elements. The
 * constructor queries the contact's raw contacts once and copies each row into an Account in an
 * ArrayList. Every later read, whether count, index lookup or traversal through ContactParcours,
 * works on that list. Elements cannot be added, inserted, moved, swapped or searched for; those
 * calls only report a localized error. After release drops the list, the collection counts as
 * empty.
 */
package fr.pcsoft.wdjava.contact;

import android.accounts.Account;
import android.database.Cursor;
import android.provider.ContactsContract;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.collection.ContainerBase;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ContactAccountCollection extends ContainerBase {
  @Override
  public int getTypeElement() {
    // ContactParcours compares this element type code against the type of the traversal variable.
    return 111;
  }

  @Override
  public WDObjet getElementByIndice(long index) {
    // An out-of-range index yields null instead of throwing, and so does any index after release.
    // For example, with 2 accounts, index 2 returns null.
    if (index >= 0 && index < this.getNbElementTotal()) {
      // A new wrapper is built on every call, so two reads of the same index give distinct
      // objects.
      return new WDContactSource(this.accounts.get((int)index));
    }
    return null;
  }

  @Override
  public int indexOf(WDObjet element) {
    // Search by value is refused: the error is reported with this type's name, and 0 is returned
    // only if reportError returns.
    WDErreurManager.reportError(LocalizedMessages.getMessage(keyNames[0], this.getNomType()));
    return 0;
  }

  @Override
  public Class getElementClass() {
    return WDContactSource.class;
  }

  @Override
  public WDObjet createElement() {
    return new WDContactSource();
  }

  @Override
  public WDObjet getElementByName(String name, boolean option) {
    // The name is parsed as a number and passed to the inherited get, so a name such as "1" is
    // looked up as position 1.
    return this.get(ValueConverter.parseInt(name));
  }

  @Override
  public void moveElement(int fromIndex, int toIndex) {
    // Like the other editing calls below, this only reports the unsupported-operation error and
    // leaves the list untouched.
    WDErreurManager.reportError(LocalizedMessages.getMessage(keyNames[0], this.getNomType()));
  }

  @Override
  public void insertElement(WDObjet element, WDObjet otherElement, int index) {
    WDErreurManager.reportError(LocalizedMessages.getMessage(keyNames[0], this.getNomType()));
  }

  @Override
  public int addElements(int index, WDObjet[] elements) {
    WDErreurManager.reportError(LocalizedMessages.getMessage(keyNames[0], this.getNomType()));
    return 0;
  }

  @Override
  public void swapElements(int firstIndex, int secondIndex) {
    WDErreurManager.reportError(LocalizedMessages.getMessage(keyNames[0], this.getNomType()));
  }

  @Override
  public int addRange(CallbackSource callbackSource, int start, int count, WDObjet[] elements) {
    WDErreurManager.reportError(LocalizedMessages.getMessage(keyNames[0], this.getNomType()));
    return 0;
  }

  @Override
  public void fillFrom(int index, CallbackSource callbackSource) {
    WDErreurManager.reportError(LocalizedMessages.getMessage(keyNames[0], this.getNomType()));
  }

  @Override
  public void clear() {
    // Unlike release, clear is refused, so the loaded accounts stay in place.
    WDErreurManager.reportError(LocalizedMessages.getMessage(keyNames[0], this.getNomType()));
  }

  @Override
  public void empty() {
    Collections.reverse(this.accounts);
  }

  @Override
  public WDObjet find(WDObjet element, int start) {
    WDErreurManager.reportError(LocalizedMessages.getMessage(keyNames[0], this.getNomType()));
    return null;
  }

  /**
   * A reset leaves the loaded accounts as they are.
   */
  @Override
  public void razVariable() {
  }

  @Override
  public void sort() {
    Collections.shuffle(this.accounts, RandomUtils.random);
  }

  @Override
  public boolean isEmpty() {
    return this.getNbElementTotal() == 0;
  }

  @Override
  public long getNbElementTotal() {
    // A null list, as after release, counts as zero elements, which also makes isEmpty true.
    return this.accounts != null ? this.accounts.size() : 0;
  }

  @Override
  public void release() {
    // The null guard makes repeated release calls harmless.
    if (this.accounts != null) {
      this.accounts.clear();
      this.accounts = null;
    }
  }

  @Override
  public IWDParcours createParcours(WDObjet variable, WDObjet second, WDObjet third, WDObjet fourth, boolean firstOption, boolean secondOption) {
    // The collection is passed twice: once with its own type, for the element-type check in
    // validate, and once as the generic collection walked by the base traversal.
    return new ContactParcours(this, this, variable, second, third, firstOption, secondOption);
  }

  protected ContactAccountCollection(WDContact contact) {
    this.accounts = null;
    Cursor cursor = null;
    try {
      // The selection uses keyNames[3] for a raw contact and keyNames[2] otherwise, both bound to
      // the contact id. The projection asks for the two columns later read as the account's name
      // and type.
      cursor = WDContact.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[]{keyNames[1], keyNames[4]}, contact.isRawContact() ? keyNames[3] : keyNames[2], new String[]{String.valueOf(contact.getContactId())}, null);
      this.accounts = new ArrayList<Account>(cursor.getCount());
      // On an empty cursor moveToFirst leaves it after the last row, so the loop runs zero times
      // and the list stays empty.
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        this.accounts.add(new Account(CursorUtils.getString(cursor, keyNames[1]), CursorUtils.getString(cursor, keyNames[4])));
        cursor.moveToNext();
      }
    }
    finally {
      // The cursor is closed even when reading a row throws.
      CursorUtils.close(cursor);
    }
  }

  // Decodes an obfuscated string with a five-character XOR key.
  private static String decryptString(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      char c = chars[i];
      int keyIndex = i % 5;
      chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 17 : 40 : 93 : 122 : 85));
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }

  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    // Only single-character input is altered here; longer input passes to decryptString unchanged.
    if (chars.length == 1) {
      chars[0] ^= 0x11;
    }
    return chars;
  }

  /**
   * By use: index 0 is the message key for refused operations, 1 and 4 are the columns read into
   * each Account, and 2 and 3 are the selection clauses for contact and raw-contact ids.
   */
  private static final String[] keyNames = new String[]{ContactAccountCollection.decryptString(ContactAccountCollection.toKeyChars("")), ContactAccountCollection.decryptString(ContactAccountCollection.toKeyChars("")), ContactAccountCollection.decryptString(ContactAccountCollection.toKeyChars("")), ContactAccountCollection.decryptString(ContactAccountCollection.toKeyChars("")), ContactAccountCollection.decryptString(ContactAccountCollection.toKeyChars(""))};
  /**
   * This is null until the constructor's query fills it, and null again after release.
   */
  private ArrayList<Account> accounts;
}

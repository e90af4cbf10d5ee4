/*
 * Reads, searches, creates, updates, deletes, edits and shows device contacts through the Android
 * Contacts content provider, copying data between provider rows and the static fields of
 * WDStructContact. Navigation works on one shared people cursor: MOVE_FIRST and MOVE_LAST rebuild
 * or requery it, and MOVE_NEXT and MOVE_PREVIOUS step it where it stands. searchContacts narrows a
 * set of ids one criterion at a time, then navigates to the first match. fillFromCursor copies the
 * current row and, by bitmask, calls the phone, address, email and organization loaders, while
 * create and update write the person row and then insert those child rows again from
 * WDStructContact. Column names, selections and message keys come from the strings table built
 * once in the static initializer, which also registers a ContactShutdownTask with the runtime.
 */
package fr.pcsoft.wdjava.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.Groups;
import android.provider.Contacts.Organizations;
import android.provider.Contacts.People;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.tableau.SimpleArray;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

public class ContactStore extends ContactBase
{
   /**
    * Actions accepted by navigate: MOVE_FIRST and MOVE_LAST rebuild or requery the shared cursor
    * before moving, while MOVE_NEXT and MOVE_PREVIOUS move the cursor from its current position.
    */
   public static final int        MOVE_LAST             = 4;
   public static final int        MOVE_FIRST            = 1;
   public static final int        MOVE_NEXT             = 2;
   public static final int        MOVE_PREVIOUS         = 3;
                                         
   /**
    * Table of column names, selections, permission names and message keys, filled once in the
    * static block; every query and lookup in the class refers to it by fixed index, so the order
    * of its entries must not change.
    */
   private static final String[]  strings;

   /**
    * peopleProjection lists the same three entries (5, 21, 12) that fillFromCursor looks up by
    * name, so the cursor from queryPeople always carries the id, name and notes columns read
    * there.
    */
   private static final String[]  peopleProjection;
   /**
    * loadPhones reads entry 0 as the number column and entry 1 as the type column, so the order of
    * this array matters.
    */
   private static final String[]  phonesProjection;
   /**
    * loadAddresses reads entry 0 as the address value and entry 1 as its type.
    */
   private static final String[]  addressProjection;
   private static final String[]  emailProjection;
   private static final String[]  organizationProjection;
   /**
    * Column used to match a person by id in selections and filters; isNewApi picks it once, when
    * the class loads.
    */
   private static final String    contactSelectionPrefix;

   protected static final String  rawContactsUri;

   protected static final String  idColumn;

   /**
    * Shared navigation cursor owned by this class; queryPeople closes and replaces it, and
    * closeCursor closes it and sets it back to null.
    */
   private static Cursor          cachedCursor            = null;
   /**
    * When set, the next successful MOVE_NEXT or MOVE_PREVIOUS requeries the cursor and returns to
    * the same position; navigate clears it after every move on a non-null cursor.
    */
   private static boolean         requeryPending          = false;
   /**
    * Cached group id from getGroupId: -1 means not looked up yet, 0 means the lookup found no row,
    * and a positive value makes createContact add new contacts to that group.
    */
   private static long            groupId                 = -1;
   /**
    * True when cachedCursor was built with an id filter, so the next rebuild by queryPeople must
    * run a fresh query even without a filter, which drops the search.
    */
   private static boolean         searchActive            = false;

   private static final String    sortOrder;

   protected static final String  editUri;

   /**
    * Runs once when the class loads; every static field is set here before any method can use it.
    */
   static
   {
      rawContactsUri = decrypt(toCharArray(""));
      idColumn = decrypt(toCharArray(""));
      sortOrder = decrypt(toCharArray(""));
      editUri = decrypt(toCharArray(""));

      // Builds the table in a local array and only then publishes it to the final field, so the
      // projections below see it complete.
      String[] _lStrings = new String[46];
      _lStrings[0] = decrypt(toCharArray(""));
      _lStrings[1] = decrypt(toCharArray(""));
      _lStrings[2] = decrypt(toCharArray(""));
      _lStrings[3] = decrypt(toCharArray(""));
      _lStrings[4] = decrypt(toCharArray(""));
      _lStrings[5] = decrypt(toCharArray(""));
      _lStrings[6] = decrypt(toCharArray(""));
      _lStrings[7] = decrypt(toCharArray(""));
      _lStrings[8] = decrypt(toCharArray(""));
      _lStrings[9] = decrypt(toCharArray(""));
      _lStrings[10] = decrypt(toCharArray(""));
      _lStrings[11] = decrypt(toCharArray(""));
      _lStrings[12] = decrypt(toCharArray(""));
      _lStrings[13] = decrypt(toCharArray(""));
      _lStrings[14] = decrypt(toCharArray(""));
      _lStrings[15] = decrypt(toCharArray(""));
      _lStrings[16] = decrypt(toCharArray(""));
      _lStrings[17] = decrypt(toCharArray(""));
      _lStrings[18] = decrypt(toCharArray(""));
      _lStrings[19] = decrypt(toCharArray(""));
      _lStrings[20] = decrypt(toCharArray(""));
      _lStrings[21] = decrypt(toCharArray(""));
      _lStrings[22] = decrypt(toCharArray(""));
      _lStrings[23] = decrypt(toCharArray(""));
      _lStrings[24] = decrypt(toCharArray(""));
      _lStrings[25] = decrypt(toCharArray(""));
      _lStrings[26] = decrypt(toCharArray(""));
      _lStrings[27] = decrypt(toCharArray(""));
      _lStrings[28] = decrypt(toCharArray(""));
      _lStrings[29] = decrypt(toCharArray(""));
      _lStrings[30] = decrypt(toCharArray(""));
      _lStrings[31] = decrypt(toCharArray(""));
      _lStrings[32] = decrypt(toCharArray(""));
      _lStrings[33] = decrypt(toCharArray(""));
      _lStrings[34] = decrypt(toCharArray(""));
      _lStrings[35] = decrypt(toCharArray(""));
      _lStrings[36] = decrypt(toCharArray(""));
      _lStrings[37] = decrypt(toCharArray(""));
      _lStrings[38] = decrypt(toCharArray(""));
      _lStrings[39] = decrypt(toCharArray(""));
      _lStrings[40] = decrypt(toCharArray(""));
      _lStrings[41] = decrypt(toCharArray(""));
      _lStrings[42] = decrypt(toCharArray(""));
      _lStrings[43] = decrypt(toCharArray(""));
      _lStrings[44] = decrypt(toCharArray(""));
      _lStrings[45] = decrypt(toCharArray(""));
      strings = _lStrings;

      peopleProjection = new String[] 
                         { 
                            strings[5], 
                            strings[21], 
                            strings[12] 
                         };
      phonesProjection = new String[] 
                         { 
                            strings[33], 
                            strings[3] 
                         };
      addressProjection = new String[] 
                          { 
                             strings[0], 
                             strings[3] 
                          };
      emailProjection = new String[] 
                        { 
                           strings[0] 
                        };
      organizationProjection = new String[] 
                               { 
                                  strings[29], 
                                  strings[28] 
                               };
      // On SDK 5 and above the id column from the table is used directly; below that a separately
      // decoded name is used.
      contactSelectionPrefix = isNewApi() ? strings[5] : decrypt(toCharArray(""));

      // Registers a shutdown listener with the application runtime, once per class load.
      ApplicationRuntime.getInstance().addListener(new ContactShutdownTask());
   }

   /**
    * Moves the shared cursor as _pTypeAction asks and loads the row it lands on into
    * WDStructContact; _pFilter (person ids) only matters for MOVE_FIRST and MOVE_LAST, and _pType
    * is the part mask passed to fillFromCursor.
    */
   public static final void navigate(int _pTypeAction,
                                     String[] _pFilter,
                                     int _pType) throws ContactException
   {
      try
      {
         // A refused permission becomes ContactException code 101791, the same mapping used by the
         // other public entry points.
         PermissionManager.requestPermissions(strings[8]);
      }
      catch (PermissionException e)
      {
         throw new ContactException(101791, e.getMessage());
      }

      // Clears the structure first, so a failed move leaves no fields from the previous contact
      // behind.
      WDStructContact.reset();

      // Only the first and last moves may rebuild the cursor; next and previous must keep the
      // position from the earlier call.
      boolean _lReQuery = _pTypeAction==ContactStore.MOVE_FIRST || _pTypeAction==ContactStore.MOVE_LAST ;

      // Null only when the provider query returned no cursor; that case ends in the last else
      // branch.
      Cursor _lCursor = queryPeople(_lReQuery, _pFilter);

      if (_lCursor != null)
      {
         boolean _lStatus = false;
         switch (_pTypeAction)
         {
            case MOVE_FIRST:
            {
               _lStatus = _lCursor.moveToFirst();
               break;
            }
            case MOVE_LAST:
            {
               _lStatus = _lCursor.moveToLast();
               break;
            }
            case MOVE_NEXT:
            {
               _lStatus = _lCursor.moveToNext();
               break;
            }
            case MOVE_PREVIOUS:
            {
               _lStatus = _lCursor.moveToPrevious();
               break;
            }
            // An unknown action only triggers the debug assertion and leaves the status false, so
            // it ends up in the empty-message exception below.
            default:
               AssertChecks.assertAlways(strings[31]);
               break;
         }
         
         // On vérifie si le curseur ne devrait pas être re-intialisé
         try
         {
            // requery resets the cursor position, so the index is saved first and restored after;
            // if rows were removed meanwhile, for example position 5 in a cursor that now has 4
            // rows, moveToPosition returns false and the move counts as out of range.
            if (requeryPending && _lStatus && (_pTypeAction != ContactStore.MOVE_FIRST && _pTypeAction != ContactStore.MOVE_LAST))
            {
               int _lIdx = _lCursor.getPosition();

               _lCursor.requery();

               _lStatus = _lCursor.moveToPosition(_lIdx);
            }
         }
         finally
         {
            // The flag is cleared in finally, so a requery that throws does not make the next move
            // requery again.
            requeryPending = false;
         }

         // EnDehors is the inverse of the move status: true when no contact row was reached.
         WDStructContact.EnDehors.setValeur(!_lStatus);

         if (_lStatus)
         {
            try
            {
               fillFromCursor(_lCursor, _pType);
            }
            catch (SQLiteException e)
            {
               throw new ContactException(LocalizedMessages.getMessage(strings[9]),
                                                e.getMessage());
            }
         }
         else
         {
            // A failed first or last move means the result set is empty and raises the localized
            // message; a failed next or previous move past either end raises an exception with an
            // empty message.
            if (_pTypeAction == ContactStore.MOVE_FIRST ||
                _pTypeAction == ContactStore.MOVE_LAST)
            {
               throw new ContactException(LocalizedMessages.getMessage(strings[30]));
            }
            else
            {
               throw new ContactException("");
            }

         }
      }
      else
      {
         throw new ContactException(LocalizedMessages.getMessage(strings[32]));
      }

   }

   /**
    * Loads one contact by its people-table id with every part included (mask 0). A missing row
    * sets EnDehors and raises the localized "not found" message carrying the id; the cursor is
    * closed in finally, also after the early return.
    */
   public static final void loadContact(long _pID) throws ContactException
   {
      try
      {
         PermissionManager.requestPermissions(strings[8]);
      }
      catch (PermissionException e)
      {
         throw new ContactException(101791, e.getMessage());
      }

      Uri _lUri = ContentUris.withAppendedId(People.CONTENT_URI, _pID);
      // A null projection returns all columns, so fillFromCursor finds the id, name and notes
      // columns by name.
      Cursor _lCursor = ApplicationRuntime.getInstance().getResolver().query(_lUri, null, null, null, null);
      try
      {
         boolean _lFound = _lCursor.moveToFirst();

         WDStructContact.EnDehors.setValeur(!_lFound);

         if (_lFound)
         {
            try
            {
               fillFromCursor(_lCursor, 0);
               return;
            }
            catch (SQLiteException e)
            {
               throw new ContactException(LocalizedMessages.getMessage(strings[9]),
                                                e.getMessage());
            }
         }

         throw new ContactException(LocalizedMessages.getMessage(strings[6],
                                                                       String.valueOf(_pID)));
      }
      finally
      {
         if (_lCursor != null)
            _lCursor.close();
      }
   }

   // _pType = 0 : tout charger, sinon masque des parties à charger
   private static final void fillFromCursor(Cursor _pCursor, int _pType) throws SQLiteException
   {
      // A missing id column gives id 0, and each loader below returns at once for ids not above 0,
      // so then only the name part can be filled.
      int _lIdIdx = _pCursor.getColumnIndex(strings[5]);
      long _lId = _lIdIdx >= 0 ? _pCursor.getLong(_lIdIdx) : 0;

      WDStructContact.ID.setValeur(_lId);

      // Bit 1 loads name and notes, 2 phones, 8 addresses, 4 emails and 16 the organization; for
      // example _pType 6 (2|4) loads phones and emails and leaves the name fields as they were.
      if (_pType == 0 || (_pType & 1) == 1)
      {
         int _lNameIdx = _pCursor.getColumnIndex(strings[21]);
         WDStructContact.Nom.setValeur(_lNameIdx >= 0 ? _pCursor.getString(_lNameIdx) : "");

         int _lNotesIdx = _pCursor.getColumnIndex(strings[12]);
         WDStructContact.Notes.setValeur(_lNotesIdx >= 0 ? _pCursor.getString(_lNotesIdx) : "");
      }

      if (_pType == 0 || (_pType & 2) == 2)
         loadPhones(_lId);

      if (_pType == 0 || (_pType & 8) == 8)
         loadAddresses(_lId);

      if (_pType == 0 || (_pType & 4) == 4)
         loadEmails(_lId);

      if (_pType == 0 || (_pType & 16) == 16)
         loadOrganization(_lId);
   }

   /**
    * Uses the id already in WDStructContact and falls back to the id column of the shared cursor's
    * current row; queryPeople(false, …) returns the cursor as it is, with no requery and no move.
    */
   private static final long getCurrentId()
   {
      long _lId = WDStructContact.ID.getLong();

      if (_lId == 0)
      {
         // On va le chercher dans le curseur :
         Cursor _lCursor = queryPeople(false, null);
         // Before the first row, after the last row or with no cursor there is no current contact,
         // and the localized error is raised through WDErreurManager.
         if (_lCursor == null || _lCursor.isBeforeFirst() || _lCursor.isAfterLast())
            WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[34]));

         int _lIdx = _lCursor.getColumnIndex(strings[5]);
         _lId = _lCursor.getLong(_lIdx);
      }

      return _lId;
   }

   /**
    * _pFilter holds pairs (value, criterion type): type 2 searches emails, 3 organizations, 1 and
    * 4 the people table, and any other type is skipped. Each pass after the first is restricted to
    * the ids kept by the previous pass, and the final ids go to navigate(MOVE_FIRST, …), which
    * builds a filtered shared cursor.
    */
   public static final void searchContacts(WDObjet[] _pFilter,
                                           boolean _pExactMatching) throws ContactException
   {
      try
      {
         PermissionManager.requestPermissions(strings[8]);
      }
      catch (PermissionException e)
      {
         throw new ContactException(101791, e.getMessage());
      }

      // Integer division drops an odd trailing element: a 5-element array gives 2 pairs. With no
      // pair of a known type, _lIDs stays null and navigate lists every contact.
      int _lNb = _pFilter.length / 2;
      int _lType;
      String[] _lIDs = null;

      for (int _lI = 0; _lI < _lNb; _lI++)
      {
         String _lValue = _pFilter[_lI * 2].getString();

         if (_pExactMatching)
            _lValue=""+_lValue+"";
         
         _lType = _pFilter[_lI * 2 + 1].getInt();

         ContentResolver _lResolver = ApplicationRuntime.getInstance().getResolver();

         String _lIDCol = "";
         String _lIDClause = "";
         Cursor _lCursor = null;
         try
         {
            switch (_lType)
            {
               // recherche dans les e-mails
               case 2:
               {
                  // Email and organization rows are searched on the person-id column so that their
                  // results can be matched against the ids of the other criteria; the clause made
                  // from strings 37 and 10 around the joined ids limits this pass to the ids from
                  // the previous pass.
                  _lIDCol = strings[2];
                  if(_lIDs!=null)
                     _lIDClause = strings[37] + _lIDCol + strings[10] + StringUtils.join(_lIDs, "") + "";

                  // The search value is bound as the only selection argument of the criterion's
                  // selection.
                  _lCursor = _lResolver.query(ContactMethods.CONTENT_EMAIL_URI,
                                                 new String[] { _lIDCol },
                                                 strings[36] + _lIDClause,
                                                 new String[] { _lValue },
                                                 null);
                  break;
               }
               // recherche dans les organisations
               case 3:
               {
                  _lIDCol = strings[2];
                  if(_lIDs!=null)
                     _lIDClause = strings[37] + _lIDCol + strings[10] + StringUtils.join(_lIDs, "") + "";

                  _lCursor = _lResolver.query(Organizations.CONTENT_URI,
                                                 new String[] { _lIDCol },
                                                 strings[39] + _lIDClause,
                                                 new String[] { _lValue },
                                                 null);
                  break;
               }
               // recherche dans les contacts
               case 1:
               case 4:
               {
                  // People rows are matched on the same id column used by queryPeople's filter, so
                  // the ids gathered here fit that filter.
                  _lIDCol = contactSelectionPrefix;
                  if(_lIDs!=null)
                     _lIDClause = strings[37] + _lIDCol + strings[10] + StringUtils.join(_lIDs, "") + "";

                  _lCursor = _lResolver.query(People.CONTENT_URI,
                                                 new String[] { strings[5] },
                                                 strings[38] + _lIDClause,
                                                 new String[] { _lValue },
                                                 null);
                  break;
               }
               default:
                  break;
            }

            // A skipped criterion gives a null cursor and keeps the ids from the previous pass
            // unchanged.
            if (_lCursor != null)
            {
               // The ids of this pass replace the previous set: an array sized to the row count
               // and filled in row order, with an empty array when nothing matched.
               _lIDs = new String[_lCursor.getCount()];
               int _lID_IDX = _lCursor.getColumnIndex(_lIDCol);
               int _lIn = 0;
               while (_lCursor.moveToNext())
               {
                  _lIDs[_lIn++] = _lCursor.getString(_lID_IDX);
               }
            }
         }
         finally
         {
            if (_lCursor != null)
               _lCursor.close();
         }
      }

      navigate(ContactStore.MOVE_FIRST, _lIDs, 0);
   }

   /**
    * Lets the user pick a contact, by name or with the generic chooser, then loads it with every
    * part; a negative id, meaning nothing was picked, loads nothing.
    */
   public static void selectContact(boolean _pQueryName) throws ContactException
   {
      try
      {
         PermissionManager.requestPermissions(strings[8]);
      }
      catch (PermissionException e)
      {
         throw new ContactException(101791, e.getMessage());
      }

      long _lId = _pQueryName ? chooseContactByName(null, null) : chooseContact((WDContact) null);

      if (_lId >= 0)
      {
         // On SDK 5 and above the chooser id is mapped through resolveContactId first, because
         // loadContact reads the people URI.
         if (isNewApi())
            _lId = resolveContactId(_lId);
         loadContact(_lId);
      }
   }

   /**
    * Maps _pKey to the idColumn value of the first raw-contact row matched by selection
    * strings[40]; no matching row raises "not found", and a null cursor returns the key unchanged.
    */
   private static final long findContactIdByKey(long _pKey) throws ContactException
   {
      ContentResolver _lResolver = ApplicationRuntime.getInstance().getResolver();
      Cursor _lCursor = _lResolver.query(Uri.parse(rawContactsUri),
                                         new String[] { idColumn },
                                         strings[40],
                                         new String[] { String.valueOf(_pKey) },
                                         null);

      if (_lCursor != null)
      {
         try
         {
            if (_lCursor.moveToFirst())
            {
               int _lColumnIdx = _lCursor.getColumnIndex(idColumn);

               long _lContactKey = _lCursor.getLong(_lColumnIdx);

               _pKey = _lContactKey;
            }
            else
            {
               throw new ContactException(LocalizedMessages.getMessage(strings[6],
                                                                             String.valueOf(_pKey)));
            }
         }
         finally
         {
            _lCursor.close();
         }
      }

      return _pKey;
   }

   /**
    * Replaces WDStructContact.Email with a new string array sized to this person's email rows and
    * sets NbEmail to that count; elements are 1-based, so 3 rows fill elements 1 to 3.
    */
   private static final void loadEmails(long _pID) throws SQLiteException
   {
      if (_pID > 0)
      {
         // on charge les données des emails
         ContentResolver _lResolver = ApplicationRuntime.getInstance().getResolver();
         Cursor _lCursor = _lResolver.query(ContactMethods.CONTENT_EMAIL_URI,
                                            emailProjection,
                                            strings[26],
                                            new String[] { String.valueOf(_pID) },
                                            null);

         if (_lCursor != null)
         {
            try
            {
               int _lCount = _lCursor.getCount();

               // The old array is released before the field is replaced.
               WDStructContact.Email.release();
               WDStructContact.Email = new SimpleArray(1, new int[]
                                       { _lCount }, 0, WDChaine.getTypeInfo());

               WDStructContact.NbEmail.setValeur(_lCount);

               int _lColumnIdx = _lCursor.getColumnIndex(emailProjection[0]);
               // If the data column is missing, the array keeps its size but no element is filled.
               if (_lColumnIdx >= 0)
               {
                  int _lDataIdx = 1;
                  while (_lCursor.moveToNext())
                  {
                     WDObjet _lWDObjet = WDStructContact.Email.get(_lDataIdx++);

                     _lWDObjet.setValeur(_lCursor.getString(_lColumnIdx));
                  }
               }
            }
            finally
            {
               _lCursor.close();
            }
         }
      }
   }

   /**
    * Reads the phone rows under the person's child path strings[35] and stores each number in the
    * WDStructContact field for its type; when several rows share a type, the last one read wins.
    */
   private static final void loadPhones(long _lID) throws SQLiteException
   {
      if (_lID > 0)
      {
         Uri _lUri = Uri.withAppendedPath(ContentUris.withAppendedId(People.CONTENT_URI,
                                                                     _lID), strings[35]);
         // on charge les données des téléphones
         ContentResolver _lResolver = ApplicationRuntime.getInstance().getResolver();
         Cursor _lCursor = _lResolver.query(_lUri,
                                            phonesProjection,
                                            null,
                                            null,
                                            null);

         if (_lCursor != null)
         {
            try
            {
               int _lColumn = _lCursor.getColumnIndex(phonesProjection[1]);

               while (_lCursor.moveToNext())
               {
                  // On va chercher la colonne du numéro
                  int _lColNum = _lCursor.getColumnIndex(phonesProjection[0]);
                  if (_lColNum >= 0)
                  {
                     // On récupère le numéro
                     String _lNumero = _lCursor.getString(_lColNum);

                     // A missing type column leaves -1, which falls into the default branch and
                     // fills the home phone.
                     int _lType = -1;
                     if (_lColumn >= 0)
                     {
                        _lType = _lCursor.getInt(_lColumn);
                     }

                     switch (_lType)
                     {
                        case Contacts.PhonesColumns.TYPE_WORK:
                        {
                           WDStructContact.TelephoneBureau.setValeur(_lNumero);
                           break;
                        }
                        case Contacts.PhonesColumns.TYPE_FAX_WORK:
                        {
                           WDStructContact.FaxBureau.setValeur(_lNumero);
                           break;
                        }
                        case Contacts.PhonesColumns.TYPE_FAX_HOME:
                        {
                           WDStructContact.FaxDomicile.setValeur(_lNumero);
                           break;
                        }
                        case Contacts.PhonesColumns.TYPE_MOBILE:
                        {
                           WDStructContact.TelephoneMobile.setValeur(_lNumero);
                           break;
                        }
                        case Contacts.PhonesColumns.TYPE_PAGER:
                        {
                           WDStructContact.TelephonePager.setValeur(_lNumero);
                           break;
                        }
                        // Type 7 has no named constant here; insertPhones writes
                        // TelephoneMobileBureau back with the same value, so the mapping holds
                        // both ways.
                        case 7:
                        {
                           WDStructContact.TelephoneMobileBureau.setValeur(_lNumero);
                           break;
                        }
                        default:
                           WDStructContact.TelephoneDomicile.setValeur(_lNumero);
                           break;
                     }
                  }
               }
            }
            finally
            {
               _lCursor.close();
            }
         }
      }
   }

   /**
    * Reads the organization rows under the person's child path strings[27] and keeps only
    * work-type rows; null service or company values are stored as empty strings, and the last work
    * row wins.
    */
   private static final void loadOrganization(long _pID) throws SQLiteException
   {
      if (_pID > 0)
      {
         Uri _lUri = Uri.withAppendedPath(ContentUris.withAppendedId(People.CONTENT_URI,
                                                                     _pID), strings[27]);
         // on charge les données de l'organisation
         ContentResolver _lResolver = ApplicationRuntime.getInstance().getResolver();
         Cursor _lCursor = _lResolver.query(_lUri,
                                            organizationProjection,
                                            null,
                                            null,
                                            null);

         if (_lCursor != null)
         {
            try
            {
               int _lServiceIdx = _lCursor.getColumnIndex(strings[29]);
               int _lSocieteIdx = _lCursor.getColumnIndex(strings[28]);
               // When neither column exists, no row is read and Service and Societe keep their
               // values.
               if (_lServiceIdx >=0 || _lSocieteIdx>=0)
               {
                  while (_lCursor.moveToNext())
                  {
                     int _lType = -1;
                     
                     // On va chercher la colonne du type
                     int _lColType = _lCursor.getColumnIndex(strings[3]);
                     if (_lColType >= 0)
                     {
                        // On récupère le type
                        _lType = _lCursor.getInt(_lColType);
                     }
                     
                     // On ne tient compte que du bureau
                     if (_lType == Contacts.OrganizationColumns.TYPE_WORK)
                     {
                        if (_lServiceIdx >= 0)
                        {
                           String _lSer = _lCursor.getString(_lServiceIdx);
                           WDStructContact.Service.setValeur(_lSer==null?"":_lSer);
                        }
                        
                        if (_lSocieteIdx >=0)
                        {
                           String _lSoc = _lCursor.getString(_lSocieteIdx);
                           WDStructContact.Societe.setValeur(_lSoc==null?"":_lSoc);
                        }
                     }
                  }
               }
            }
            finally
            {
               _lCursor.close();
            }
         }
      }
   }

   /**
    * Selection strings[42] takes two arguments, the person id and KIND_POSTAL, so only postal
    * contact methods of this person come back; only home and work types are stored, other types
    * are ignored, and the last row of each type wins.
    */
   private static final void loadAddresses(long _pID) throws SQLiteException
   {
      if (_pID > 0)
      {
         // on charge les données des adresses
         String _lWhere = strings[42];
         ContentResolver _lResolver = ApplicationRuntime.getInstance().getResolver();
         Cursor _lCursor = _lResolver.query(ContactMethods.CONTENT_URI,
                                            addressProjection,
                                            _lWhere,
                                            new String[] { String.valueOf(_pID),
                                                          String.valueOf(Contacts.KIND_POSTAL) },
                                            null);

         if (_lCursor != null)
         {
            try
            {
               int _lColumn = _lCursor.getColumnIndex(addressProjection[0]);

               if (_lColumn >= 0)
               {
                  int _lTypeColIdx = _lCursor.getColumnIndex(addressProjection[1]);
                  // Same column as _lColumn, since both look up addressProjection[0].
                  int _lKindColIdx = _lCursor.getColumnIndex(addressProjection[0]);

                  while (_lCursor.moveToNext())
                  {
                     // On récupère l'adresse
                     String _lAddress = _lCursor.getString(_lKindColIdx);

                     int _lType = -1;
                     if (_lTypeColIdx >= 0)
                     {
                        // On récupère le type
                        _lType = _lCursor.getInt(_lTypeColIdx);
                     }

                     switch (_lType)
                     {
                        // Domicile
                        case ContactMethods.TYPE_HOME:
                           WDStructContact.AdresseDomicile.setValeur(_lAddress);
                           break;
                        case ContactMethods.TYPE_WORK:
                           WDStructContact.AdresseBureau.setValeur(_lAddress);
                           break;
                     }
                  }
               }
            }
            finally
            {
               _lCursor.close();
            }
         }
      }
   }

   /**
    * Returns the shared people cursor. With _pReQuery false it comes back as it is, possibly null.
    * Otherwise it is rebuilt when none exists, when it was filtered, or when a new filter is
    * given, and otherwise requeried in place.
    */
   private static final Cursor queryPeople(boolean _pReQuery, String[] _pFilter)
   {
      if (_pReQuery)
      {
         // For example, after a search, MOVE_FIRST with a null filter finds searchActive true,
         // runs an unfiltered query and clears searchActive, so the search ends.
         if (cachedCursor==null || searchActive || _pFilter!=null)
         {
            if (cachedCursor != null)
               cachedCursor.close();
            
            // Records whether the new cursor is filtered, so the next unfiltered rebuild knows it
            // must run a fresh query.
            searchActive=_pFilter!=null;
            if (searchActive)
            {
               // The filter clause is the id column, strings[10] and the ids joined, so only the
               // people whose ids searchContacts gathered are listed, in sortOrder.
               cachedCursor = ApplicationRuntime.getInstance().getResolver()
                     .query(Contacts.People.CONTENT_URI,
                            peopleProjection,
                            contactSelectionPrefix + strings[10]
                                  + StringUtils.join(_pFilter, "") + "",
                            null,
                            sortOrder);
            }
            else
            {
               cachedCursor = ApplicationRuntime.getInstance().getResolver()
                     .query(Contacts.People.CONTENT_URI,
                            peopleProjection,
                            null,
                            null,
                            sortOrder);
            }
         }
         else
         {
            cachedCursor.requery();
         }
      }
      // Sinon on garde le même curseur...
      return cachedCursor;
   }

   /**
    * Inserts one work-type organization row for person _pId, and only when company or service is
    * non-empty.
    */
   private static final void insertOrganization(long _pId,
                                                ContentResolver _pResolver)
   {
      ContentValues _lOrganizationData = new ContentValues(4);
      _lOrganizationData.put(strings[2], _pId);
      if (!WDStructContact.Societe.getString().equals("") || !WDStructContact.Service.getString().equals(""))
      {
         _lOrganizationData.put(strings[28], WDStructContact.Societe.getString());
         _lOrganizationData.put(strings[29], WDStructContact.Service.getString());
         _lOrganizationData.put(strings[3], Contacts.OrganizationColumns.TYPE_WORK);
   
         _pResolver.insert(Organizations.CONTENT_URI, _lOrganizationData);
      }
   }
   
   
   /**
    * Inserts the home and then the office postal address under the person's contact-methods path;
    * an empty combined address is skipped. Both inserts reuse one ContentValues, and every key is
    * set again before each insert, so no value from the first carries into the second.
    */
   private static final void insertAddresses(long _pId,
                                             Uri _pPeopleUri,
                                             ContentResolver _pResolver)
   {
      ContentValues _lAddressData = new ContentValues(4);
      String _lAddress;
      _lAddress = getHomeAddress();
      if (!_lAddress.equals(""))
      {
         _lAddressData.put(strings[2], _pId);
         _lAddressData.put(strings[1],
                           Contacts.KIND_POSTAL);
         _lAddressData.put(strings[3],
                           ContactMethods.TYPE_HOME);

         _lAddressData.put(strings[0],
                           _lAddress);

         Uri _lInsUri = Uri.withAppendedPath(_pPeopleUri,
                                             ContactMethods.CONTENT_URI.getPath());

         // on enregistre l'adresse dans la db
         _pResolver.insert(_lInsUri, _lAddressData);
      }
      _lAddress = getOfficeAddress();
      if (!_lAddress.equals(""))
      {
         _lAddressData.put(strings[2], _pId);
         _lAddressData.put(strings[1],
                           Contacts.KIND_POSTAL);
         _lAddressData.put(strings[3],
                           ContactMethods.TYPE_WORK);

         _lAddressData.put(strings[0],
                           _lAddress);

         Uri _lInsUri = Uri.withAppendedPath(_pPeopleUri,
                                             ContactMethods.CONTENT_URI.getPath());

         // on enregistre l'adresse dans la db
         _pResolver.insert(_lInsUri, _lAddressData);
      }
   }

   /**
    * Inserts one email contact-method row of type OTHER for each non-empty element of the 1-based
    * Email array; the shared ContentValues only has its data value replaced between inserts.
    */
   private static final void insertEmails(long _pId,
                                          Uri _pPeopleUri,
                                          ContentResolver _pResolver)
   {
      ContentValues _lEmailData = new ContentValues(4);
      _lEmailData.put(strings[2], _pId);
      _lEmailData.put(strings[1],
                      Contacts.KIND_EMAIL);
      _lEmailData.put(strings[3],
                      ContactMethods.TYPE_OTHER);

      Uri _lInsUri = Uri.withAppendedPath(_pPeopleUri,
                                          ContactMethods.CONTENT_URI.getPath());

      for (int _lI = 1; _lI <= WDStructContact.Email.getNbElements(); _lI++)
      {
         WDObjet _lObjet = WDStructContact.Email.get(_lI);
         if (_lObjet != null && !_lObjet.getString().equals(""))
         {
            _lEmailData.put(strings[0],
                            _lObjet.getString());

            // on enregistre l'adresse dans la db
            _pResolver.insert(_lInsUri, _lEmailData);
         }
      }
   }

   /**
    * Inserts one phone row per non-empty phone field, in a fixed order; each insert overwrites
    * both the number and the type in the reused ContentValues, so no type from an earlier row
    * carries over.
    */
   private static final void insertPhones(long _pId, ContentResolver _pResolver)
   {
      ContentValues _lPhoneData = new ContentValues(3);
      _lPhoneData.put(strings[2], _pId);

      String _lNumero;
      _lNumero = WDStructContact.TelephoneDomicile.getString();
      if (!_lNumero.equals(""))
      {
         _lPhoneData.put(strings[33], _lNumero);
         _lPhoneData.put(strings[3],
                         Contacts.PhonesColumns.TYPE_HOME);

         _pResolver.insert(Contacts.Phones.CONTENT_URI, _lPhoneData);
      }
      _lNumero = WDStructContact.TelephoneBureau.getString();
      if (!_lNumero.equals(""))
      {
         _lPhoneData.put(strings[33], _lNumero);
         _lPhoneData.put(strings[3], Contacts.PhonesColumns.TYPE_WORK);

         _pResolver.insert(Contacts.Phones.CONTENT_URI, _lPhoneData);
      }
      _lNumero = WDStructContact.TelephoneMobile.getString();
      if (!_lNumero.equals(""))
      {
         _lPhoneData.put(strings[33], _lNumero);
         _lPhoneData.put(strings[3],
                         Contacts.PhonesColumns.TYPE_MOBILE);

         _pResolver.insert(Contacts.Phones.CONTENT_URI, _lPhoneData);
      }
      _lNumero = WDStructContact.TelephoneMobileBureau.getString();
      if (!_lNumero.equals(""))
      {
         _lPhoneData.put(strings[33], _lNumero);
         _lPhoneData.put(strings[3],
                         7);

         _pResolver.insert(Contacts.Phones.CONTENT_URI, _lPhoneData);
      }
      _lNumero = WDStructContact.FaxDomicile.getString();
      if (!_lNumero.equals(""))
      {
         _lPhoneData.put(strings[33], _lNumero);
         _lPhoneData.put(strings[3],
                         Contacts.PhonesColumns.TYPE_FAX_HOME);

         _pResolver.insert(Contacts.Phones.CONTENT_URI, _lPhoneData);
      }
      _lNumero = WDStructContact.FaxBureau.getString();
      if (!_lNumero.equals(""))
      {
         _lPhoneData.put(strings[33], _lNumero);
         _lPhoneData.put(strings[3],
                         Contacts.PhonesColumns.TYPE_FAX_WORK);

         _pResolver.insert(Contacts.Phones.CONTENT_URI, _lPhoneData);
      }
      _lNumero = WDStructContact.TelephonePager.getString();
      if (!_lNumero.equals(""))
      {
         _lPhoneData.put(strings[33], _lNumero);
         _lPhoneData.put(strings[3], Contacts.PhonesColumns.TYPE_PAGER);

         _pResolver.insert(Contacts.Phones.CONTENT_URI, _lPhoneData);
      }
   }

   /**
    * Gives "Prenom Nom" when both are set, otherwise whichever one is non-empty, otherwise an
    * empty string; for example Prenom "Ana" with an empty Nom gives "Ana".
    */
   private static final String getFullName()
   {
      String _lName = "";
      if (WDStructContact.Nom.getString().equals("") || WDStructContact.Prenom.getString().equals(""))
      {
         if (!WDStructContact.Prenom.getString().equals(""))
         {
            _lName = WDStructContact.Prenom.getString();
         }
         else if (!WDStructContact.Nom.getString().equals(""))
         {
            _lName = WDStructContact.Nom.getString();
         }
      }
      else
         _lName = WDStructContact.Prenom.getString() + " " + WDStructContact.Nom.getString();
      return _lName;
   }

   /**
    * Joins the non-empty office street, state, city and country with single spaces, in that order;
    * non-empty parts are packed at the front, so for street "1 rue" and city "Lyon" the result is
    * "1 rue Lyon".
    */
   private static final String getOfficeAddress()
   {
      String[] _lInfos = new String[4];
      int _lIdx = 0;
      if (!WDStructContact.AdresseBureau.getString().equals(""))
         _lInfos[_lIdx++] = WDStructContact.AdresseBureau.getString();
      if (!WDStructContact.EtatBureau.getString().equals(""))
         _lInfos[_lIdx++] = WDStructContact.EtatBureau.getString();
      if (!WDStructContact.VilleBureau.getString().equals(""))
         _lInfos[_lIdx++] = WDStructContact.VilleBureau.getString();
      if (!WDStructContact.PaysBureau.getString().equals(""))
         _lInfos[_lIdx++] = WDStructContact.PaysBureau.getString();
      StringBuffer _lAdresse = new StringBuffer();
      int _lLg = _lIdx;
      for (int _lI = 0; _lI < _lLg; _lI++)
      {
         String _lS = _lInfos[_lI];
         if (_lS != null)
         {
            if (_lI > 0)
               _lAdresse.append(" ");
            _lAdresse.append(_lS);
         }
      }
      return _lAdresse.toString();
   }

   /**
    * Same joining as getOfficeAddress, applied to the home fields; an all-empty home address gives
    * an empty string, which insertAddresses skips.
    */
   private static final String getHomeAddress()
   {
      String[] _lInfos = new String[4];
      int _lIdx = 0;
      if (!WDStructContact.AdresseDomicile.getString().equals(""))
         _lInfos[_lIdx++] = WDStructContact.AdresseDomicile.getString();
      if (!WDStructContact.EtatDomicile.getString().equals(""))
         _lInfos[_lIdx++] = WDStructContact.EtatDomicile.getString();
      if (!WDStructContact.VilleDomicile.getString().equals(""))
         _lInfos[_lIdx++] = WDStructContact.VilleDomicile.getString();
      if (!WDStructContact.PaysDomicile.getString().equals(""))
         _lInfos[_lIdx++] = WDStructContact.PaysDomicile.getString();
      StringBuffer _lAdresse = new StringBuffer();
      int _lLg = _lIdx;
      for (int _lI = 0; _lI < _lLg; _lI++)
      {
         String _lS = _lInfos[_lI];
         if (_lS != null)
         {
            if (_lI > 0)
               _lAdresse.append(" ");

            _lAdresse.append(_lS);
         }
      }
      return _lAdresse.toString();
   }

   /**
    * Opens the system editor for a contact; an id not above 0 means the current contact from
    * getCurrentId.
    */
   public static final void editContact(long _pID) throws ContactException
   {
      if (_pID <= 0)
         _pID = getCurrentId();

      // On SDK 5 and above the id is mapped by findContactIdByKey and the editor URI is built on
      // editUri; below that the id is only checked to exist in the people table.
      if (isNewApi())
         _pID = findContactIdByKey(_pID);
      else
      {
         ContentResolver _lResolver = ApplicationRuntime.getInstance().getResolver();
         Cursor _lCursor = _lResolver.query(People.CONTENT_URI,
                                            new String[] { strings[5] },
                                            contactSelectionPrefix + strings[7],
                                            new String[] { String.valueOf(_pID) },
                                            null);
         if (_lCursor != null)
         {
            try
            {
               // A missing row raises "not found" with the id before any intent is started; the
               // cursor is closed in finally either way.
               if (!_lCursor.moveToFirst())
               {
                  throw new ContactException(LocalizedMessages.getMessage(strings[6],
                                                                                String.valueOf(_pID)));
               }
            }
            finally
            {
               _lCursor.close();
            }
         }
      }

      Uri _lUri = isNewApi() ? Uri.parse(editUri) : People.CONTENT_URI;
      Uri _lP = ContentUris.withAppendedId(_lUri, _pID);

      ContactIntentRequest _lR = new ContactIntentRequest(ActivityContext.getCurrentActivity(),
                                                          ContactAction.EDIT,
                                                          _lP);
      // ContactException from the request passes through unchanged; any other exception is wrapped
      // with the localized message strings[4] and keeps its original message.
      try
      {
         _lR.execute();
      }
      catch (Exception e)
      {
         if (e instanceof ContactException)
         {
            throw (ContactException) e;
         }
         else
         {
            throw new ContactException(LocalizedMessages.getMessage(strings[4]),
                                             e.getMessage());
         }
      }
   }

   /**
    * Displays a contact: same id choice and lookup as editContact, after a permission request,
    * ending in openContact with the built URI.
    */
   public static final void showContact(long _pID) throws ContactException
   {
      try
      {
         PermissionManager.requestPermissions(strings[8]);
      }
      catch (PermissionException e)
      {
         throw new ContactException(101791, e.getMessage());
      }

      if (_pID <= 0)
         _pID = getCurrentId();

      if (isNewApi())
         _pID = findContactIdByKey(_pID);
      else
      {
         ContentResolver _lResolver = ApplicationRuntime.getInstance().getResolver();
         Cursor _lCursor = _lResolver.query(People.CONTENT_URI,
                                            new String[] { strings[5] },
                                            contactSelectionPrefix + strings[7],
                                            new String[] { String.valueOf(_pID) },
                                            null);
         if (_lCursor != null)
         {
            try
            {
               if (!_lCursor.moveToFirst())
               {
                  throw new ContactException(LocalizedMessages.getMessage(strings[6],
                                                                                String.valueOf(_pID)));
               }
            }
            finally
            {
               _lCursor.close();
            }
         }
      }

      Uri _lUri = isNewApi() ? Uri.parse(editUri) : People.CONTENT_URI;
      Uri _lP = ContentUris.withAppendedId(_lUri, _pID);

      openContact(_lP);
   }

   /**
    * Maps a chooser id to the strings[5] column of the first raw-contact row matched by selection
    * strings[41]; no row raises "not found", and a null cursor returns the input id.
    */
   private static final long resolveContactId(long _pId) throws ContactException
   {
      long _lId = _pId;

      ContentResolver _lResolver = ApplicationRuntime.getInstance().getResolver();
      Cursor _lCursor = _lResolver.query(Uri.parse(rawContactsUri),
                                         new String[] { strings[5] },
                                         strings[41],
                                         new String[] { String.valueOf(_pId) },
                                         null);

      if (_lCursor != null)
      {
         try
         {
            if (_lCursor.moveToFirst())
            {
               int _lColumnIdx = _lCursor.getColumnIndex(strings[5]);

               _lId = _lCursor.getLong(_lColumnIdx);
            }
            else
            {
               throw new ContactException(LocalizedMessages.getMessage(strings[6],
                                                                             String.valueOf(_pId)));
            }
         }
         finally
         {
            _lCursor.close();
         }
      }

      return _lId;
   }

   /**
    * Closes the shared cursor if it is still open and clears the field, so the next queryPeople
    * with requery set builds a new one; calling it twice is harmless.
    */
   static void closeCursor()
   {
      if (cachedCursor != null)
      {
         if (!cachedCursor.isClosed())
            cachedCursor.close();
         cachedCursor = null;
      }
   }

   private static final boolean isNewApi()
   {
      // Returns true from SDK level 5 on.
      return DeviceUtils.getSdkVersion() >= /* new api level is Eclair */5;
   }

   /**
    * Deletes the current contact's people row, after requesting the permissions in strings 8 and
    * 15; only SQLiteException is turned into ContactException.
    */
   public static final void deleteContact() throws ContactException
   {
      try
      {
         PermissionManager.requestPermissions(strings[8], strings[15]);
      }
      catch (PermissionException e)
      {
         throw new ContactException(101791, e.getMessage());
      }

      long _lId = getCurrentId();

      try
      {
         ContentResolver _lResolver = ApplicationRuntime.getInstance().getResolver();

         _lResolver.delete(People.CONTENT_URI,
                           contactSelectionPrefix + strings[7],
                           new String[] { String.valueOf(_lId) });
      }
      catch (SQLiteException e)
      {
         throw new ContactException(LocalizedMessages.getMessage(strings[44]),
                                          e.getMessage());
      }

   }

   /**
    * Inserts a people row with the full name and notes, takes the new id from the last path
    * segment of the returned URI, joins the group from getGroupId when it is positive, inserts
    * phones, addresses, emails and organization, and finally stores the id in WDStructContact.
    */
   public static final void createContact() throws ContactException
   {
      try
      {
         PermissionManager.requestPermissions(strings[8], strings[15]);
      }
      catch (PermissionException e)
      {
         throw new ContactException(101791, e.getMessage());
      }

      ContentValues _lData = new ContentValues(2);

      String _lName = getFullName();
      _lData.put(strings[22], _lName);
      _lData.put(strings[12], WDStructContact.Notes.getString());

      ContentResolver _lResolver = ApplicationRuntime.getInstance().getResolver();

      try
      {
         Uri _lUri = _lResolver.insert(People.CONTENT_URI, _lData);
         // A null URI means no row was created: no child rows are inserted and no error is raised.
         if (_lUri != null)
         {
            long _lId = ValueConverter.parseLong(_lUri.getLastPathSegment());

            long _lGroupId = getGroupId();
            if (_lGroupId > 0)
            {
               People.addToGroup(_lResolver, _lId, _lGroupId);
            }

            insertPhones(_lId, _lResolver);
            insertAddresses(_lId, _lUri, _lResolver);
            insertEmails(_lId, _lUri, _lResolver);
            insertOrganization(_lId, _lResolver);

            WDStructContact.ID.setValeur(_lId);
         }
      }
      catch (Exception e)
      {
         throw new ContactException(LocalizedMessages.getMessage(strings[45]),
                                          e.getMessage());
      }
   }

   /**
    * Looks up the group matched by selection strings[43] once and caches its id, or 0 when no row
    * exists; a null cursor leaves -1, so the lookup runs again on the next call.
    */
   private static final long getGroupId()
   {
      if (groupId < 0)
      {
         ContentResolver _lResolver = ApplicationRuntime.getInstance().getResolver();
         Cursor _lCursor = _lResolver.query(Groups.CONTENT_URI,
                                            new String[] { strings[5] },
                                            strings[43],
                                            null,
                                            null);
         if (_lCursor != null)
         {
            try
            {
               if (_lCursor.moveToFirst())
                  groupId = _lCursor.getLong(0);
               else
                  groupId = 0;
            }
            finally
            {
               _lCursor.close();
            }
         }
      }

      return groupId;
   }

   /**
    * Rewrites the current contact: the people row is updated with new notes and name, and when the
    * update changes at least one row, each kind of child row is deleted and then inserted again
    * from WDStructContact.
    */
   public static final void updateContact() throws ContactException
   {
      try
      {
         PermissionManager.requestPermissions(strings[8], strings[15]);
      }
      catch (PermissionException e)
      {
         throw new ContactException(101791, e.getMessage());
      }

      long _lId = getCurrentId();

      Cursor _lCursor = null;
      try
      {
         ContentResolver _lResolver = ApplicationRuntime.getInstance().getResolver();

         String _lNom = getFullName();

         Uri _lUri = ContentUris.withAppendedId(People.CONTENT_URI, _lId);

         _lCursor = _lResolver.query(_lUri, null, null, null, null);

         // The existing row is read so that the columns copied below keep their stored values in
         // the update; a row not found updates nothing.
         if (_lCursor.moveToFirst())
         {
            ContentValues _lData = new ContentValues();

            _lData.put(strings[12], WDStructContact.Notes.getString());
            _lData.put(strings[22], _lNom);
            // The full name is written under both name columns, 22 and 21.
            _lData.put(strings[21], _lNom);

            int _lIdx = _lCursor.getColumnIndex(strings[19]);
            if (_lIdx >= 0)
            {
               _lData.put(strings[19], _lCursor.getString(_lIdx));
            }

            _lIdx = _lCursor.getColumnIndex(strings[23]);
            if (_lIdx >= 0)
            {
               _lData.put(strings[23], _lCursor.getInt(_lIdx));
            }

            _lIdx = _lCursor.getColumnIndex(strings[16]);
            if (_lIdx >= 0)
            {
               _lData.put(strings[16], _lCursor.getString(_lIdx));
            }

            _lIdx = _lCursor.getColumnIndex(strings[13]);
            if (_lIdx >= 0)
            {
               _lData.put(strings[13], _lCursor.getString(_lIdx));
            }

            _lIdx = _lCursor.getColumnIndex(strings[17]);
            if (_lIdx >= 0)
            {
               _lData.put(strings[17], _lCursor.getInt(_lIdx));
            }

            _lIdx = _lCursor.getColumnIndex(strings[18]);
            if (_lIdx >= 0)
            {
               _lData.put(strings[18], _lCursor.getInt(_lIdx));
            }

            _lIdx = _lCursor.getColumnIndex(strings[25]);
            if (_lIdx >= 0)
            {
               _lData.put(strings[25], _lCursor.getInt(_lIdx));
            }

            int _lNb = _lResolver.update(_lUri, _lData, null, null);
            if (_lNb > 0)
            {
               // les données liées sont effacées puis recréées
               Uri _lDeleteUri = Contacts.Phones.CONTENT_URI;
               _lResolver.delete(_lDeleteUri,
                                 strings[11],
                                 new String[] { String.valueOf(_lId) });
               insertPhones(_lId, _lResolver);

               _lDeleteUri = ContactMethods.CONTENT_URI;
               _lResolver.delete(_lDeleteUri,
                                 strings[14],
                                 new String[] { String.valueOf(_lId) });
               insertAddresses(_lId, _lUri, _lResolver);

               // Addresses and emails both live in the contact-methods table, told apart by
               // selections 14 and 20.
               _lDeleteUri = Contacts.ContactMethods.CONTENT_URI;
               _lResolver.delete(_lDeleteUri,
                                 strings[20],
                                 new String[] { String.valueOf(_lId) });
               insertEmails(_lId, _lUri, _lResolver);
               
               _lDeleteUri = Contacts.Organizations.CONTENT_URI;
               _lResolver.delete(_lDeleteUri,
                                 strings[24],
                                 new String[] { String.valueOf(_lId) });
               insertOrganization(_lId, _lResolver);
            }
         }
      }
      catch (Exception e)
      {
         throw new ContactException(LocalizedMessages.getMessage(strings[4]),
                                          e.getMessage());
      }
      finally
      {
         if (_lCursor != null)
            _lCursor.close();
      }
   }
   
   /**
    * Decodes table entries in place: each char is XORed with one of five constants picked by its
    * index modulo 5, so the same routine undoes the encoding.
    */
   private static String decrypt(char[] _encrypted) {
	    for (int index = 0, length = _encrypted.length; length > index; index++) {
	      final int c = _encrypted[index];
	      final int k;
	      if (index % 5 == 0) {
	        k = 4;
	      } else if (index % 5 == 1) {
	        k = 40;
	      } else if (index % 5 == 2) {
	        k = 43;
	      } else if (index % 5 == 3) {
	        k = 122;
	      } else {
	        k = 84;
	      }
	      _encrypted[index] = (char)(c ^ k);
	    }
	    // Interned, so equal column names share one String instance.
	    return new String(_encrypted).intern();
	  }
   /**
    * Turns the encoded text into the mutable array that decrypt rewrites in place; a one-character
    * input gets one extra XOR before decrypt runs.
    */
   private static char[] toCharArray(String text) {
	    final char[] encrypted = text.toCharArray();    
	    if (encrypted.length == 1) {
	      encrypted[0] ^= 84;    
	    }
	    return encrypted;
	  }
}

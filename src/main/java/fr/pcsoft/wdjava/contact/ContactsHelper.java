/*
 * Reads, assigns, saves, deletes and refreshes contacts through the Android contacts content
 * provider, and returns lists as WDTableauSimple arrays. Each public method first requests
 * permissions through PermissionManager and turns a PermissionException into a ContactException
 * with code 101791. getContacts can first run a Data query that collects matching ids, then
 * queries either all contacts or one account's raw contacts and keeps only rows whose id is found
 * in that id list. Column names, query fragments, permission names and message keys come from the
 * strings table, which the static initializer fills once. getAccounts supplies the account list to
 * both assignAccount and getAccountsWithContacts.
 */
package fr.pcsoft.wdjava.contact;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import java.util.Arrays;

public class ContactsHelper extends ContactBase
{
	/**
	 * Account type compared case-insensitively in getAccountsWithContacts; accounts of this type
	 * are listed without counting their contacts.
	 */
	static private final String alwaysListedType;
	/**
	 * Table of 33 decoded strings that the methods index directly; every slot is filled in the
	 * static block before any method can run.
	 */
	static private final String[] strings = new String[33];

	/**
	 * Accepted values of _searchKind in getContacts, from 1 to 5; each one picks a field name and
	 * a source column for the filter query.
	 */
	private static final int QUERY_KIND_A = 4;

	private static final int QUERY_KIND_B = 5;

	private static final int QUERY_KIND_C = 2;

	private static final int QUERY_KIND_D = 3;

	private static final int QUERY_KIND_E = 1;

	/**
	 * Runs once at class load; each value goes through toXorChars and then decodeString.
	 */
	static
	{
		alwaysListedType = decodeString(toXorChars(""));
		strings[0]  = decodeString(toXorChars(""));
		strings[1]  = decodeString(toXorChars(""));
		strings[2]  = decodeString(toXorChars(""));
		strings[3]  = decodeString(toXorChars(""));
		strings[4]  = decodeString(toXorChars(""));
		strings[5]  = decodeString(toXorChars(""));
		strings[6]  = decodeString(toXorChars(""));
		strings[7]  = decodeString(toXorChars(""));
		strings[8]  = decodeString(toXorChars(""));
		strings[9]  = decodeString(toXorChars(""));
		strings[10] = decodeString(toXorChars(""));
		strings[11] = decodeString(toXorChars(""));
		strings[12] = decodeString(toXorChars(""));
		strings[13] = decodeString(toXorChars(""));
		strings[14] = decodeString(toXorChars(""));
		strings[15] = decodeString(toXorChars(""));
		strings[16] = decodeString(toXorChars(""));
		strings[17] = decodeString(toXorChars(""));
		strings[18] = decodeString(toXorChars(""));
		strings[19] = decodeString(toXorChars(""));
		strings[20] = decodeString(toXorChars(""));
		strings[21] = decodeString(toXorChars(""));
		strings[22] = decodeString(toXorChars(""));
		strings[23] = decodeString(toXorChars(""));
		strings[24] = decodeString(toXorChars(""));
		strings[25] = decodeString(toXorChars(""));
		strings[26] = decodeString(toXorChars(""));
		strings[27] = decodeString(toXorChars(""));
		strings[28] = decodeString(toXorChars(""));
		strings[29] = decodeString(toXorChars(""));
		strings[30] = decodeString(toXorChars(""));
		strings[31] = decodeString(toXorChars(""));
		strings[32] = decodeString(toXorChars(""));
	}

	/**
	 * <u>Description</u> :<br>
	 * Retourne les contacts répondants à la requête passée en paramètre.
	 * @param _contactSource The WDContactSource : Nom et type du compte sur lequel rechercher les contacts.
	 * @param _searchKind the Int : Type de recherche
	 * @param _value the String : Pattern de recherche
	 * @param _orderBy the String : Seconde valeur de recherche (facultative)
	 * @return tableau de wdcontact : Tableau des contacts résultat.
	*/
	static public final WDTableauSimple getContacts(WDContactSource _contactSource, int _searchKind, String _value, String _orderBy)
			throws ContactException
	{
		// Shared counter, reset before the filter loop and again before each result loop.
		int i = 0;
		ApplicationRuntime rt = ApplicationRuntime.getInstance();
		try
		{
			PermissionManager.requestPermissions(strings[0]);
		}
		catch (PermissionException ex)
		{
			PermissionException exception = ex;
			throw new ContactException(101791, exception.getMessage());
		}
		// Stays null when no search is requested, and null means every row of the main query is
		// kept.
		long[] uidfilter = null;
		{

			Cursor c = null;
			// A null or null-valued source means all contacts; otherwise only one account's raw
			// contacts are read. The flag also picks the id column used in both queries.
			boolean isAllCnt = _contactSource == null || _contactSource.isValeurNull();

			String fieldName;
			String columnSource;

			// A search runs only for a positive kind with a non-null value; kind 0 or a null value
			// returns every contact.
			if ((_searchKind > 0) && (_value != null))
			{
				switch (_searchKind)
				{
				case QUERY_KIND_A:
					fieldName = strings[13];
					columnSource = strings[18];
					break;
				case QUERY_KIND_B:
					fieldName = strings[13];
					columnSource = strings[17];
					break;
				case QUERY_KIND_C:
					fieldName = strings[12];
					columnSource = strings[22];
					break;
				case QUERY_KIND_D:
					fieldName = strings[6];
					columnSource = strings[22];
					break;
				case QUERY_KIND_E:
					fieldName = strings[13];
					columnSource = strings[8];
					break;
				// An unknown kind asserts and leaves fieldName empty, so the filter query below is
				// skipped and uidfilter stays null.
				default:
					AssertChecks.assertAlways(strings[24]);
					fieldName = "";
					columnSource = "";
					break;
				}

				if (!fieldName.equals(""))
				{
					StringBuilder whereFilterBuilder = new StringBuilder();
					String[] siellectionArg;

					// With a second value, the clause names fieldName twice and the selection
					// arguments are _value then _orderBy, in the same order as the two parts of
					// the clause.
					if (_orderBy != null)
					{
						whereFilterBuilder.append(fieldName);
						whereFilterBuilder.append(strings[7]);
						whereFilterBuilder.append(strings[10]);
						whereFilterBuilder.append(strings[28]);
						whereFilterBuilder.append(fieldName);
						whereFilterBuilder.append(strings[14]);
						whereFilterBuilder.append(strings[10]);

						siellectionArg = new String[] { _value
								, _orderBy };
					} else
					{
						whereFilterBuilder.append(fieldName);
						whereFilterBuilder.append(strings[9]);
						whereFilterBuilder.append(strings[10]);

						siellectionArg = new String[] { _value };
					}

					// Both branches then add a condition on the chosen source column.
					whereFilterBuilder.append(strings[28]);
					whereFilterBuilder.append(strings[11]);

					whereFilterBuilder.append(strings[20]);
					whereFilterBuilder.append(columnSource);// on filtre sur la
															// colonne
					whereFilterBuilder.append("");

					try
					{
						// The same id column serves as the only projection and as the sort order.
						c = rt.getResolver().query(ContactsContract.Data.CONTENT_URI,
								new String[] { isAllCnt ? strings[27] : strings[21]
								}, whereFilterBuilder.toString(), siellectionArg,
								isAllCnt ? strings[27] : strings[21]);

						// Sized to the row count so that each row fills exactly one slot.
						uidfilter = new long[c.getCount()];
						int idxColApp = c.getColumnIndex(isAllCnt ? strings[27] : strings[21]);
						// On an empty cursor the loop never runs and the filter array is empty.
						// Every later binarySearch then returns a negative value, so the result is
						// empty, unlike the null case.
						c.moveToFirst();
						i = 0;
						while (!c.isAfterLast())
						{
							uidfilter[i++] = c.getLong(idxColApp);
							c.moveToNext();
						}
					} finally
					{
						if (c != null)
						{
							if (!c.isClosed())
							{
								c.close();
							}
						}
					}
					// Cleared so that the main query's finally block only handles its own cursor.
					c = null;
				}
			}

			try
			{
				if (isAllCnt)
				{
					// All-contacts path: queries the Contacts table for three columns, sorted by
					// strings[15].
					c = rt.getResolver().query(ContactsContract.Contacts.CONTENT_URI,
							new String[] { strings[5]
									, strings[23]
									, strings[19]
							}, null, null, strings[15]);
				} else
				{
					// Account path: the account name and type are added to the RawContacts URI as
					// query parameters, and strings[25] is used as the selection.
					Uri uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
							.appendQueryParameter(strings[16], _contactSource.accountName)
							.appendQueryParameter(strings[26], _contactSource.accountType).build();

					c = rt.getResolver().query(uri, new String[] { strings[5]
							, strings[27]
							, strings[19]
					}, strings[25], null, null);
				}

				int cnt;
				// Sized to all rows; cnt drops by one for each row the filter rejects. With 10
				// rows and 3 rejected, cnt ends at 7 and slots 0 to 6 are filled.
				WDContact[] wdContacts = new WDContact[(cnt = c.getCount())];
				i = 0;

				// Both branches read the same column index.
				int idxColApp = isAllCnt ? c.getColumnIndex(strings[5]) : c.getColumnIndex(strings[5]);
				c.moveToFirst();
				while (!c.isAfterLast())
				{
					// A negative binarySearch result means this row's id was not collected by the
					// filter query.
					if ((uidfilter != null) && (Arrays.binarySearch(uidfilter,
							c.getLong(idxColApp)) < 0))
					{
						cnt--;
					}else
					{
						wdContacts[i++] = isAllCnt ? WDContact.fromContactCursor(c) : WDContact.fromRawContactCursor(c);
					}

					c.moveToNext();
				}
				// Raw-contact results are sorted with ContactComparator; the all-contacts path
				// keeps the query's order.
				if(!isAllCnt)
				{
					Arrays.sort(wdContacts, new ContactComparator());
				}

				// One-dimensional result array of cnt elements, typed with ContactStructure.
				int[]boundsDim=new int[]{cnt};
				WDTableauSimple ret = new WDTableauSimple(1,boundsDim, 0, new ContactStructure());


				i = 0;
				while (i < cnt)
				{
					// Result indices start at 1, so slot i is stored at 1 + i.
					ret.setElement(1 + i, wdContacts[i]);
					i++;
				}
				return ret;
			} finally
			{
				// Closes the cursor even when building the result throws.
				if (c != null)
				{
					if (!c.isClosed())
					{
						c.close();
					}
				}
			}

		}
	}

	/**
	 * Returns the accounts known to AccountManager for the activity context, or an empty array
	 * when no manager is obtained, so callers can loop without a null check.
	 */
	static private final Account[] getAccounts()
	{
		AccountManager accountManager = AccountManager.get(ActivityContext.getContext());
		AssertChecks.assertNotNull(accountManager, strings[2]);
		if (accountManager != null)
		{
			return accountManager.getAccounts();
		}
		return new Account[] {};

	}

	/**
	 * <u>Description</u> :<br>
	 * Assigne un compte à un contact.
	 * @param _contact the WDContact
	 * 		Le contact à qui assigner le compte
	 * @param _contactSource the WDContactSource
	 * 		Le contact contenant les informations du compte.
	 * @exception ContactException
	*/
	static public final void assignAccount(WDContact _contact, WDContactSource _contactSource) throws ContactException
	{
		String accountType = null;
		String accountName = null;
		try
		{
			// Requests the permissions named by strings[0] and strings[3].
			PermissionManager.requestPermissions(strings[0], strings[3]);
		}
		catch (PermissionException ex)
		{
			PermissionException exception = ex;
			throw new ContactException(101791, exception.getMessage());
		}
		// A null source, or one with both name and type empty, skips the lookup, and the contact
		// then receives null type and name.
		if ((_contactSource != null) && (!_contactSource.accountType.equals("") || !_contactSource.accountName
				.equals("")))
		{
			// On itère sur les comptes à la recherche de celui qui correspond au
			// contact source passé en paramètre

			Account accounts[] = getAccounts();
			int i = 0;
			// The type and name are both matched ignoring case and the first match wins. The
			// stored values come from the Account, not from the source.
			for (; i < accounts.length; i++)
			{
				if (accounts[i].type.equalsIgnoreCase(_contactSource.accountType) && accounts[i].name
						.equalsIgnoreCase(_contactSource.accountName))
				{
					accountType = accounts[i].type;
					accountName = accounts[i].name;
					break;
				}
			}

			// Compte introuvable ou vide
			if (accountType == null || (accountType.equals("") && accountName.equals("")))
			{
				// Thrown when no account matched, or when the match has an empty type and name;
				// the message text comes from key strings[4].
				throw new ContactException(LocalizedMessages.getMessage(strings[4], new String[] {}));
			}
		}
		_contact.setAccount(accountType, accountName);
	}

	/**
	 * <u>Description</u> :<br>
	 * Retourne la liste des comptes pouvant accueillir des contacts.
	 * @return tableau de wdcontactsource :
	 * 		Tableau des WDContactSource
	*/
	static public final WDTableauSimple getAccountsWithContacts() throws ContactException
	{
		try
		{
			// Only the permission named by strings[31] is requested here.
			PermissionManager.requestPermissions(strings[31]);
		}
		catch (PermissionException ex)
		{
			PermissionException exception = ex;
			throw new ContactException(101791, exception.getMessage());
		}
		Account accounts[] = getAccounts();
		// Sized for the worst case of every account being kept; cnt counts the filled slots.
		Account validAccounts[] = new Account[accounts.length];
		int cnt = 0;
		for (int i = 0; i < accounts.length; i++)
		{
			// A null type becomes an empty string so the comparisons below cannot fail. The type
			// is lowercased before the substring checks against strings[30] and strings[29].
			String type = accounts[i].type != null ? accounts[i].type.toLowerCase() : "";

			// Ces types de comptes sont retenus sans vérifier qu'ils contiennent des contacts
			if (type.equalsIgnoreCase(alwaysListedType) || type.indexOf(//
					strings[30]) >= 0 || type.indexOf(
					strings[29]) >= 0)
			{
				validAccounts[cnt++] = accounts[i];
				continue;
			}

			Cursor c = null;
			try
			{
				// Other accounts are kept only if a RawContacts query with selection strings[32],
				// given the account's name and type, returns at least one row.
				c = ApplicationRuntime.getInstance().getResolver().query(
						ContactsContract.RawContacts.CONTENT_URI,
						new String[] { strings[5] }, strings[32]
						, new String[] { accounts[i].name, accounts[i].type }, null);

				// Seuls les autres comptes possédant au moins un contact sont retenus
				if ((c != null) && (c.getCount() > 0))
				{
					validAccounts[cnt++] = accounts[i];
				}
			} finally
			{
				if (c != null && !c.isClosed())
				{
					c.close();
				}
			}
		}

		{

			// Wraps each kept account in a WDContactSource at a 1-based index; when cnt is 0 the
			// array is empty.
			WDTableauSimple ret = new WDTableauSimple(1,new int[] { cnt },0, new AccountStructure());

			if (cnt > 0)
			{
				for (int i = 0; i < cnt; i++)
				{
					ret.setElement(1 + i, new WDContactSource(validAccounts[i]));
				}
			}
			return ret;
		}
	}

	/**
	 * <u>Description</u> :<br>
	 * Enregistre le contact.
	 * @param _contact the WDContact : Contact à écrire.
	*/
	static public final void flushContact(WDContact _contact) throws ContactException 
	{
		try
		{
			// Requests the same two permissions as assignAccount, then delegates the write to the
			// contact.
			PermissionManager.requestPermissions(strings[0], strings[3]);
		}
		catch (PermissionException ex)
		{
			PermissionException exception = ex;
			throw new ContactException(101791, exception.getMessage());
		}
		_contact.flush();
	}

	/**
	 * <u>Description</u> :<br>
	 * Supprime le contact.
	 * @param _contact the WDContact : Contact à supprimer.
	*/
	static public final void deleteContact(WDContact _contact) throws ContactException
	{
		try
		{
			PermissionManager.requestPermissions(strings[0]);
		}
		catch (PermissionException ex)
		{
			PermissionException exception = ex;
			throw new ContactException(101791, exception.getMessage());
		}
		// A negative id is rejected with message key strings[1]. Otherwise the id is appended to
		// the Contacts URI, for example 42 gives CONTENT_URI/42, and that URI is passed to
		// deleteUri.
		long cId = _contact.getContactId();
		if (cId >= 0)
		{
			deleteUri(ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, cId));
		} else
		{
			throw new ContactException(LocalizedMessages.getMessage(strings[1], new String[] {}));
		}
	}

	/**
	 * <u>Description</u> :<br>
	 * Met à jour les membres du contact à partir de sa source de données.
	 * @param _contact the WDContact : Contact à actualiser.
	*/
	static public final void refreshContact(WDContact _contact) throws ContactException 
	{
		try
		{
			PermissionManager.requestPermissions(strings[0], strings[3]);
		}
		catch (PermissionException ex)
		{
			PermissionException exception = ex;
			throw new ContactException(101791, exception.getMessage());
		}
		// Requests permissions, then lets the contact reload its own members.
		_contact.refresh();
	}

	/**
	 * XORs each char in place with one of five keys chosen by index mod 5. For example, index 7
	 * gives 7 % 5 = 2, so the key is 25.
	 */
	static private String decodeString(char[] encrypted) {
		int len = encrypted.length;
		final int MOD = 5;
		for (int i = 0; i < len; i++)
		{
			char c = encrypted[i];
			switch (i % MOD)
			{
			case 0:
				c ^= 24;
				break;
			case 1:
				c ^= 53;
				break;
			case 2:
				c ^= 25;
				break;
			case 3:
				c ^= 38;
				break;
			default:
				c ^= 56;
				break;
			}
			encrypted[i] = c;
		}
		// Interning makes equal decoded strings share one instance.
		return new String(encrypted).intern();
	}

	/**
	 * Turns the text into a char array. A one-character input gets an extra XOR with 56 here,
	 * which combines with decodeString's index-0 key 24 for a net XOR of 32.
	 */
	static private char[] toXorChars(String str) {
		char[] ret = str.toCharArray();
		if(ret.length == 1)
		{
			ret[0]^=56;
		}
		return ret;
	}

}

package fr.pcsoft.wdjava.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import fr.pcsoft.wdjava.contact.data.ContactNoteStore;
import fr.pcsoft.wdjava.contact.data.ContactPhoneStore;
import fr.pcsoft.wdjava.contact.data.EmailAddressCollection;
import fr.pcsoft.wdjava.contact.data.EmploymentCollection;
import fr.pcsoft.wdjava.contact.data.PostalAddressCollection;
import fr.pcsoft.wdjava.contact.data.WebAddressCollection;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.poo.cursor.DbRecord;
import fr.pcsoft.wdjava.core.poo.cursor.QueryParams;
import fr.pcsoft.wdjava.core.poo.cursor.RecordCollection;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Contact du fournisseur de contacts : un contact agrégé (table Contacts) ou un contact brut d'un compte (table
 * RawContacts). Ses données (téléphones, adresses...) sont lues à la demande dans la table Data ; leurs ajouts,
 * modifications et suppressions sont appliqués à l'enregistrement du contact.
 */
public class WDContact extends QueryParams
{
	public static final EWDPropriete[] PROPERTIES = {
			EWDPropriete.PROP_NOM, EWDPropriete.PROP_TELEPHONE, EWDPropriete.PROP_EMAIL, EWDPropriete.PROP_ADRESSE,
			EWDPropriete.PROP_NOTE, EWDPropriete.PROP_SOCIETE, EWDPropriete.PROP_URL, EWDPropriete.PROP_SOURCE
	};

	private long contactId = -1L;
	private boolean rawContact = false;
	private String displayName = "";
	private String accountType = null;
	private String accountName = null;

	private ContactPhoneStore phones = null;
	private EmailAddressCollection emails = null;
	private PostalAddressCollection addresses = null;
	private ContactNoteStore notes = null;
	private EmploymentCollection employments = null;
	private WebAddressCollection webAddresses = null;

	public WDContact()
	{
	}

	/**
	 * Contact agrégé d'identifiant donné, lu dans le fournisseur de contacts.
	 */
	public WDContact(long contactId)
	{
		this.contactId = contactId;
		loadName();
	}

	/**
	 * Contact agrégé de la ligne courante d'un curseur sur la table Contacts.
	 */
	public static WDContact fromContactCursor(Cursor cursor)
	{
		WDContact contact = new WDContact();
		contact.contactId = CursorUtils.getLong(cursor, BaseColumns._ID);
		contact.displayName = nonNull(CursorUtils.getString(cursor, ContactsContract.Contacts.DISPLAY_NAME));
		return contact;
	}

	/**
	 * Contact brut de la ligne courante d'un curseur sur la table RawContacts.
	 */
	public static WDContact fromRawContactCursor(Cursor cursor)
	{
		WDContact contact = new WDContact();
		contact.rawContact = true;
		contact.contactId = CursorUtils.getLong(cursor, BaseColumns._ID);
		contact.displayName = nonNull(CursorUtils.getString(cursor, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
		contact.accountType = CursorUtils.getString(cursor, ContactsContract.RawContacts.ACCOUNT_TYPE);
		contact.accountName = CursorUtils.getString(cursor, ContactsContract.RawContacts.ACCOUNT_NAME);
		return contact;
	}

	private static String nonNull(String s)
	{
		return s != null ? s : "";
	}

	public static ContentResolver getContentResolver()
	{
		return ApplicationRuntime.getInstance().getResolver();
	}

	/**
	 * Lignes de la table Data du contact d'un type de donnée.
	 *
	 * @param contact le contact (sans identifiant : pas de ligne).
	 * @param mimeType le type de donnée (MIMETYPE).
	 * @param colonnes les colonnes lues (l'identifiant de la ligne est toujours lu).
	 * @return le curseur, null si le contact n'est pas enregistré.
	 */
	public static Cursor queryData(WDContact contact, String mimeType, String... colonnes)
	{
		if (contact == null || contact.contactId < 0)
			return null;
		String[] projection = new String[colonnes.length + 1];
		projection[0] = BaseColumns._ID;
		System.arraycopy(colonnes, 0, projection, 1, colonnes.length);
		String selection = (contact.rawContact ? ContactsContract.Data.RAW_CONTACT_ID : ContactsContract.Data.CONTACT_ID)
				+ "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
		return getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection,
				new String[] { String.valueOf(contact.contactId), mimeType }, null);
	}

	public final long getContactId()
	{
		return contactId;
	}

	public final boolean isRawContact()
	{
		return rawContact;
	}

	/**
	 * Nom affiché du contact (vide s'il n'en a pas).
	 */
	public final String getDisplayName()
	{
		return displayName;
	}

	/**
	 * Compte dans lequel le contact sera créé (null : compte local de l'appareil).
	 */
	public final void setAccount(String type, String name)
	{
		accountType = type;
		accountName = name;
	}

	private void loadName()
	{
		if (contactId < 0)
			return;
		Cursor cursor = null;
		try
		{
			cursor = getContentResolver().query(rawContact ? ContactsContract.RawContacts.CONTENT_URI : ContactsContract.Contacts.CONTENT_URI,
					null, BaseColumns._ID + "=?", new String[] { String.valueOf(contactId) }, null);
			if (cursor != null && cursor.moveToFirst())
			{
				displayName = nonNull(CursorUtils.getString(cursor, rawContact
						? ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME));
			}
		}
		finally
		{
			CursorUtils.close(cursor);
		}
	}

	private RecordCollection[] getLoadedCollections()
	{
		return new RecordCollection[] { phones, emails, addresses, notes, employments, webAddresses };
	}

	/**
	 * Relit le contact : son nom, et ses données seront relues à la demande ; les modifications non enregistrées sont
	 * abandonnées.
	 */
	public final void refresh()
	{
		dropData();
		loadName();
	}

	// Oublie les données lues et les modifications non enregistrées
	private void dropData()
	{
		for (RecordCollection collection : getLoadedCollections())
		{
			if (collection != null)
				collection.release();
		}
		phones = null;
		emails = null;
		addresses = null;
		notes = null;
		employments = null;
		webAddresses = null;
		clearPendingOperations();
	}

	// Contact brut qui reçoit les nouvelles données : le contact lui-même ou le premier contact brut du contact agrégé
	private long findRawContactId()
	{
		if (rawContact)
			return contactId;
		Cursor cursor = null;
		try
		{
			cursor = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[] { BaseColumns._ID },
					ContactsContract.RawContacts.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }, null);
			return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1L;
		}
		finally
		{
			CursorUtils.close(cursor);
		}
	}

	/**
	 * Enregistre le contact : il est créé s'il n'existe pas encore, puis ses données ajoutées, modifiées ou supprimées
	 * sont écrites.
	 */
	public final void flush() throws ContactException
	{
		ContentResolver resolver = getContentResolver();
		try
		{
			if (contactId < 0)
			{
				ArrayList<ContentProviderOperation> creation = new ArrayList<ContentProviderOperation>();
				creation.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
						.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
						.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName).build());
				ContentProviderResult[] resultats = resolver.applyBatch(ContactsContract.AUTHORITY, creation);
				contactId = android.content.ContentUris.parseId(resultats[0].uri);
				rawContact = true;
			}
			long rawContactId = findRawContactId();
			ArrayList<ContentProviderOperation> operations = getOperations();
			for (RecordCollection collection : getLoadedCollections())
			{
				Iterator iterator = collection != null ? collection.elementIterator() : null;
				while (iterator != null && iterator.hasNext())
				{
					DbRecord record = (DbRecord) iterator.next();
					if (record.getRowId() < 0)
						operations.add(record.buildInsert(rawContactId).build());
					else if (record.isPending())
						operations.add(record.buildUpdate().build());
				}
			}
			if (!operations.isEmpty())
				resolver.applyBatch(ContactsContract.AUTHORITY, operations);
		}
		catch (Exception e)
		{
			throw new ContactException(e.getMessage());
		}
		refresh();
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_NOM:
				return ObjetAllocator.wrap(displayName);
			case PROP_TELEPHONE:
				if (phones == null)
					phones = new ContactPhoneStore(this);
				return phones;
			case PROP_EMAIL:
				if (emails == null)
					emails = new EmailAddressCollection(this);
				return emails;
			case PROP_ADRESSE:
				if (addresses == null)
					addresses = new PostalAddressCollection(this);
				return addresses;
			case PROP_NOTE:
				if (notes == null)
					notes = new ContactNoteStore(this);
				return notes;
			case PROP_SOCIETE:
				if (employments == null)
					employments = new EmploymentCollection(this);
				return employments;
			case PROP_URL:
				if (webAddresses == null)
					webAddresses = new WebAddressCollection(this);
				return webAddresses;
			case PROP_SOURCE:
				return new ContactAccountCollection(this);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public EWDPropriete[] getPropertyList()
	{
		return PROPERTIES;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDContact contact = valeur.checkType(WDContact.class);
		if (contact != null)
		{
			dropData();
			contactId = contact.contactId;
			rawContact = contact.rawContact;
			displayName = contact.displayName;
			accountType = contact.accountType;
			accountName = contact.accountName;
		}
		else
		{
			super.setValeur(valeur);
		}
	}

	@Override
	public void razVariable()
	{
		dropData();
		contactId = -1L;
		rawContact = false;
		displayName = "";
		accountType = null;
		accountName = null;
	}

	@Override
	public void release()
	{
		dropData();
	}
}

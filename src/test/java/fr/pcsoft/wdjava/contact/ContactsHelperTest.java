package fr.pcsoft.wdjava.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.contact.data.WDContactAdresseEmail;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.cursor.RecordCollection;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableau;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppOpsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Contacts (the runtime's contact functions, ContactsHelper; no WDAPI class of this app calls them) against the
 * device contacts provider: the contacts are listed, a contact's email addresses are read from the data rows, one is
 * changed, one added and one removed, and saving the contact writes exactly those rows; a contact's accounts are read
 * from its raw contacts; then the rules: a new contact
 * is first created as a raw contact, and only a stored contact can be deleted; an edit of a contact whose id is below 0,
 * and an edit or a choice of contact with the contacts permission refused, come back at once with their error.
 * The provider is in memory; the runtime's own column names are hidden strings (all empty), so the data rows answer
 * their id, and the raw contacts their account, under the empty column name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsHelperTest
{
	/** In-memory contacts provider: two contacts, one raw contact, one email row; the writes are logged. */
	public static final class ContactsProvider extends ContentProvider
	{
		static final List<String> log = new ArrayList<>();

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
		{
			final String table = uri.getPathSegments().get(0);
			if ("contacts".equals(table))
			{
				final MatrixCursor cursor = new MatrixCursor(new String[] { "_id", ContactsContract.Contacts.DISPLAY_NAME });
				cursor.addRow(new Object[] { 1L, "Zoé Martin" });
				cursor.addRow(new Object[] { 2L, "Albert Dupont" });
				return cursor;
			}
			if ("raw_contacts".equals(table))
			{
				final MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "" });
				cursor.addRow(new Object[] { 77L, "zoe@exemple.fr" });
				return cursor;
			}
			final MatrixCursor cursor = new MatrixCursor(new String[] { "", "_id", ContactsContract.CommonDataKinds.Email.ADDRESS });
			if (args != null && "1".equals(args[0]))
			{
				cursor.addRow(new Object[] { 5L, 5L, "zoe@exemple.fr" });
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			log.add("insert " + uri.getPathSegments().get(0) + " " + values.getAsString(ContactsContract.CommonDataKinds.Email.ADDRESS));
			return ContentUris.withAppendedId(uri, 9);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			log.add("update " + args[0] + " " + values.getAsString(ContactsContract.CommonDataKinds.Email.ADDRESS));
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			log.add("delete " + (args != null ? "data " + args[0] : uri.getPath()));
			return 1;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}
	}

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		RuntimeSupport.allowAllFilesAccess();
		ContactsProvider.log.clear();
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void contactsAndTheirEmails() throws Exception
	{
		final WDTableau contacts = ContactsHelper.getContacts(null, 0, null, null);
		assertEquals(2, contacts.getNbElementTotal());
		final WDContact contact = (WDContact) contacts.getElementByIndice(0);
		assertEquals("Zoé Martin", contact.getProp(EWDPropriete.PROP_NOM).getString());

		final RecordCollection emails = (RecordCollection) contact.getProp(EWDPropriete.PROP_EMAIL);
		assertEquals(1, emails.getNbElementTotal());
		final WDContactAdresseEmail email = (WDContactAdresseEmail) emails.getElementByIndice(0);
		assertEquals("zoe@exemple.fr", email.getProp(EWDPropriete.PROP_ADRESSE).getString());

		// changed, then a new one added: saving updates the first row and inserts the second
		email.setProp(EWDPropriete.PROP_ADRESSE, "zoe.martin@exemple.fr");
		final WDContactAdresseEmail travail = new WDContactAdresseEmail();
		travail.setProp(EWDPropriete.PROP_ADRESSE, "z.martin@travail.fr");
		emails.append(travail, 0);
		ContactsHelper.flushContact(contact);
		assertEquals("[update 5 zoe.martin@exemple.fr, insert data z.martin@travail.fr]", ContactsProvider.log.toString());

		// read again from the provider: the stored row is removed on the next save
		ContactsProvider.log.clear();
		final RecordCollection relues = (RecordCollection) contact.getProp(EWDPropriete.PROP_EMAIL);
		relues.removeAt(new WDEntier4(1));
		ContactsHelper.flushContact(contact);
		assertEquals("[delete data 5]", ContactsProvider.log.toString());
	}

	@Test
	public void aContactWithAnAccountHasAccounts() throws Exception
	{
		final WDContact contact = (WDContact) ContactsHelper.getContacts(null, 0, null, null).getElementByIndice(0);
		final IWDCollection comptes = (IWDCollection) contact.getProp(EWDPropriete.PROP_SOURCE);
		assertEquals(1, comptes.getNbElementTotal());
		assertFalse(comptes.isEmpty());
	}

	@Test
	public void creationAndDeletionRules() throws Exception
	{
		// a contact that is not stored is created as a raw contact of the device account
		final WDContact nouveau = new WDContact();
		ContactsHelper.flushContact(nouveau);
		assertEquals("[insert raw_contacts null]", ContactsProvider.log.toString());
		assertEquals(9, nouveau.getContactId());
		assertTrue(nouveau.isRawContact());

		// only a stored contact is deleted
		ContactsProvider.log.clear();
		ContactsHelper.deleteContact(nouveau);
		assertEquals("[delete /contacts/9]", ContactsProvider.log.toString());
		try
		{
			ContactsHelper.deleteContact(new WDContact());
			fail("deleting a contact that is not stored");
		}
		catch (ContactException expected)
		{
		}
	}

	@Test
	public void requestsThatCantGoAheadComeBack() throws Exception
	{
		// a request that doesn't come back fails
		final Timer garde = RuntimeSupport.garde("the contact request doesn't come back");
		try
		{
			// the current contact's id is below 0: the edit request refuses it
			WDStructContact.ID.setValeur(-5);
			try
			{
				ContactStore.editContact(0);
				fail("editing the contact -5");
			}
			catch (ContactException expected)
			{
				assertNotEquals(101791, expected.getCode());
			}

			// the contacts permission is asked from a window and refused. Its hidden name is empty, which the runtime takes
			// for the "all files" access and asks on the screen for changing system settings: both are off, and that
			// screen comes back (its return action is the hidden, empty name too)
			final Application app = RuntimeEnvironment.getApplication();
			final ShadowAppOpsManager appOps = Shadows.shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class));
			appOps.setMode(92, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
			appOps.setMode(23, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
			ActivityContext.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
			for (int i = 0; i < 3; i++)
			{
				new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(new Intent("")));
				try
				{
					if (i == 0)
						ContactStore.editContact(12);
					else if (i == 1)
						ContactBase.chooseContact(null);
					else
						ContactBase.chooseContactByName("Karim", null);
					fail("request " + i + " with the permission refused");
				}
				catch (ContactException expected)
				{
					assertEquals(101791, expected.getCode());
				}
			}
		}
		finally
		{
			garde.cancel();
			WDStructContact.ID.setValeur(0);
			ActivityContext.setActivity(null);
		}
	}
}

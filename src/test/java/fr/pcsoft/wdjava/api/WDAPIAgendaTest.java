package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.agenda.WDAgenda;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableau;
import fr.pcsoft.wdjava.rendezvous.WDRendezVous;
import fr.pcsoft.wdjava.rendezvous.WDRepetition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Appointments (RendezVousXXX functions) against the device calendar provider: the calendars are listed, an
 * appointment is added to one, listed, then deleted; then the rules: an appointment goes only to a calendar that
 * exists, once, with a start before its end, and only a stored one is deleted or modified.
 * The provider is an in-memory CalendarContract provider; the runtime's column names are hidden strings (all empty),
 * so each row answers its id under the empty column name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIAgendaTest
{
	/** In-memory calendar provider: calendars and events known by their id. */
	public static final class CalendarProvider extends ContentProvider
	{
		static final Set<Long> calendars = new LinkedHashSet<>();
		static final Set<Long> events = new LinkedHashSet<>();
		static final List<Uri> inserts = new ArrayList<>();
		static long nextEvent = 100;

		@Override
		public boolean onCreate()
		{
			return true;
		}

		private static String table(Uri uri)
		{
			return uri.getPathSegments().get(0);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder)
		{
			final Set<Long> rows = "calendars".equals(table(uri)) ? calendars : events;
			final MatrixCursor cursor = new MatrixCursor(new String[] { "", CalendarContract.Instances.CALENDAR_ID, CalendarContract.Instances.EVENT_ID });
			for (long id : rows)
			{
				// instances (occurrences in a time window): every event; otherwise the row of the id asked, if any
				final boolean instances = "instances".equals(table(uri));
				final boolean byId = "events".equals(table(uri)) && uri.getPathSegments().size() > 1;
				if (instances || (byId ? ContentUris.parseId(uri) == id : args == null || args.length == 0 || String.valueOf(id).equals(args[0])))
				{
					cursor.addRow(new Object[] { id, calendars.iterator().next(), id });
				}
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			inserts.add(uri);
			final long id = nextEvent++;
			events.add(id);
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			final long id = uri.getPathSegments().size() > 1 ? ContentUris.parseId(uri) : Long.parseLong(args[0]);
			return events.remove(id) ? 1 : 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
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
		CalendarProvider.calendars.clear();
		CalendarProvider.events.clear();
		CalendarProvider.inserts.clear();
		CalendarProvider.calendars.add(3L);
		CalendarProvider.calendars.add(5L);
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
	}

	private static WDAgenda calendar(long id)
	{
		final WDTableau liste = (WDTableau) WDAPIAgenda.RendezVousListeCalendrier();
		for (long i = 0; i < liste.getNbElementTotal(); i++)
		{
			final WDAgenda agenda = (WDAgenda) liste.getElementByIndice(i);
			if (agenda.getId() == id)
			{
				return agenda;
			}
		}
		return null;
	}

	@Test
	public void calendarsAndAppointment()
	{
		final WDTableau calendriers = (WDTableau) WDAPIAgenda.RendezVousListeCalendrier();
		assertEquals(2, calendriers.getNbElementTotal());
		final WDAgenda agenda = calendar(5);
		assertTrue(agenda.exists());

		final WDRendezVous rdv = new WDRendezVous();
		rdv.setProp(EWDPropriete.PROP_TITRE, "Réunion");
		assertTrue(WDAPIAgenda.RendezVousAjoute(agenda, rdv).getBoolean());
		assertEquals(1, CalendarProvider.inserts.size());
		assertEquals(CalendarContract.Events.CONTENT_URI, CalendarProvider.inserts.get(0));
		assertEquals(100, rdv.getId());

		final WDTableau liste = (WDTableau) WDAPIAgenda.rendezVousListe();
		assertEquals(1, liste.getNbElementTotal());
		assertEquals(100, ((WDRendezVous) liste.getElementByIndice(0)).getId());

		assertTrue(WDAPIAgenda.RendezVousSupprime(rdv).getBoolean());
		assertTrue(CalendarProvider.events.isEmpty());
		assertEquals(-1, rdv.getId());
	}

	@Test
	public void appointmentRules()
	{
		final WDAgenda agenda = calendar(3);

		// an appointment that is not stored is neither deleted nor modified
		final WDRendezVous rdv = new WDRendezVous();
		assertFalse(WDAPIAgenda.RendezVousSupprime(rdv).getBoolean());
		try
		{
			WDAPIAgenda.RendezVousModifie(rdv);
			fail("modifying an appointment that is not stored");
		}
		catch (WDException expected)
		{
		}

		// the start must come before the end
		rdv.setProp(EWDPropriete.PROP_DATEDEBUT, new WDDateHeure("20261216110000000"));
		rdv.setProp(EWDPropriete.PROP_DATEFIN, new WDDateHeure("20261216100000000"));
		assertFalse(WDAPIAgenda.RendezVousAjoute(agenda, rdv).getBoolean());
		assertTrue(CalendarProvider.inserts.isEmpty());

		// stored once: adding it again is an error
		rdv.setProp(EWDPropriete.PROP_DATEFIN, new WDDateHeure("20261216120000000"));
		assertTrue(WDAPIAgenda.RendezVousAjoute(agenda, rdv).getBoolean());
		try
		{
			WDAPIAgenda.RendezVousAjoute(agenda, rdv);
			fail("adding an appointment twice");
		}
		catch (WDException expected)
		{
		}

		// a calendar that is no longer on the device takes no appointment
		CalendarProvider.calendars.remove(3L);
		try
		{
			WDAPIAgenda.RendezVousAjoute(agenda, new WDRendezVous());
			fail("adding to a calendar that does not exist");
		}
		catch (WDException expected)
		{
		}
		assertEquals(1, CalendarProvider.inserts.size());
	}

	@Test
	public void weeklyRepetitionFallsOnTheWeekdayOfItsStart()
	{
		final GregorianCalendar demain = new GregorianCalendar();
		demain.add(Calendar.DAY_OF_MONTH, 1);
		final WDRepetition repetition = new WDRepetition();
		repetition.setProp(EWDPropriete.PROP_TYPE, WDRepetition.MODE_WEEKLY);
		try
		{
			repetition.toFormattedString(new WDDateHeure(String.format("%1$tY%1$tm%1$td103000000", demain)));
			fail("a weekly rule whose words are hidden");
		}
		catch (ParseException regle)
		{
			// the rule's words are hidden (empty): the rule is refused, and the error shows it, ending with the weekday
			assertTrue(regle.getMessage(), regle.getMessage().endsWith(String.valueOf(demain.get(Calendar.DAY_OF_WEEK))));
		}
	}
}

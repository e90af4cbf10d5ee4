package fr.pcsoft.wdjava.agenda;

import android.database.Cursor;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.rendezvous.CodedException;
import fr.pcsoft.wdjava.rendezvous.RendezVousAllocator;
import fr.pcsoft.wdjava.rendezvous.WDRendezVous;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lecture des agendas et des rendez-vous du fournisseur de contenu du calendrier (CalendarContract).
 */
public final class ChampListCache
{
	private ChampListCache()
	{
	}

	/**
	 * Liste des agendas de l'appareil (fonction RendezVousListeCalendrier).
	 */
	public static WDObjet listCalendars(int decalageMois, String fichierXsl) throws CodedException
	{
		List<WDAgenda> agendas = new ArrayList<WDAgenda>();
		Cursor cursor = null;
		try
		{
			cursor = ApplicationRuntime.getInstance().getResolver().query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
			while (cursor != null && cursor.moveToNext())
				agendas.add(WDAgenda.readFromCursor(cursor));
		}
		catch (SecurityException e)
		{
			throw new CodedException(e.getMessage());
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return new WDTableauSimple(agendas, new CalendrierAllocator());
	}

	/**
	 * Liste des rendez-vous (occurrences) entre deux dates (fonction RendezVousListe).
	 * @param agenda agenda des rendez-vous (null : tous les agendas)
	 * @param debut date de début (null : maintenant)
	 * @param fin date de fin (null : un mois après le début)
	 * @param decalageMois décalage en mois appliqué au début et à la fin
	 */
	public static WDObjet listRendezVous(WDObjet agenda, WDObjet debut, WDObjet fin, int decalageMois, String fichierXsl) throws CodedException
	{
		Calendar start = Calendar.getInstance();
		if (debut != null)
			start.setTimeInMillis(new WDDateHeure(debut).getTimeInMillis());
		start.add(Calendar.MONTH, decalageMois);
		Calendar end = (Calendar) start.clone();
		if (fin != null)
		{
			end.setTimeInMillis(new WDDateHeure(fin).getTimeInMillis());
			end.add(Calendar.MONTH, decalageMois);
		}
		else
		{
			end.add(Calendar.MONTH, 1);
		}
		WDAgenda filtre = agenda != null ? agenda.checkType(WDAgenda.class) : null;

		List<WDRendezVous> rendezVous = new ArrayList<WDRendezVous>();
		Cursor cursor = null;
		try
		{
			cursor = CalendarContract.Instances.query(ApplicationRuntime.getInstance().getResolver(), null, start.getTimeInMillis(), end.getTimeInMillis());
			while (cursor != null && cursor.moveToNext())
			{
				if (filtre != null && cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Instances.CALENDAR_ID)) != filtre.getId())
					continue;
				long eventId = cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Instances.EVENT_ID));
				rendezVous.add(WDRendezVous.fromCursor(eventId, cursor));
			}
		}
		catch (SecurityException e)
		{
			throw new CodedException(e.getMessage());
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return new WDTableauSimple(rendezVous, new RendezVousAllocator());
	}
}

/*
 * Holds an iCalendar repetition rule and converts it to and from an appointment repetition. The
 * WDRepetition constructor derives the frequency, restrictions and end, toRepetition does the
 * reverse, and RecurrenceParser reads and writes the text form. Weekdays are two-letter names here
 * and numbers 1 to 7 (Sunday first) in the repetition. jourVersNom and nomVersJour convert between
 * them through JOURS.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.rendezvous.WDRepetition;

import java.util.ArrayList;
import java.util.List;

/**
 * Règle de répétition iCalendar (RRULE) : fréquence, fin (nombre d'occurrences ou date) et restrictions par jour de
 * la semaine, jour du mois et mois ; convertie vers et depuis la répétition d'un rendez-vous.
 */
final class RecurrenceSpec
{
	static final String DAILY = "DAILY";
	static final String WEEKLY = "WEEKLY";
	static final String MONTHLY = "MONTHLY";
	static final String YEARLY = "YEARLY";

	// Jours dans l'ordre de java.util.Calendar (1 = dimanche), qui est celui des jours d'une répétition
	static final String[] JOURS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

	/**
	 * A null frequency means no rule: format writes nothing and toRepetition returns null.
	 */
	String frequence = null;
	int intervalle = 1;
	/**
	 * 0 means no occurrence count. A positive count wins over jusqua both in conversion and in
	 * writing.
	 */
	int nbOccurrences = 0;
	CalendarDateTime jusqua = null;
	final List<String> parJour = new ArrayList<String>();
	String parJourDuMois = "";
	String parMois = "";

	RecurrenceSpec()
	{
	}

	/**
	 * Règle d'une répétition de rendez-vous.
	 */
	RecurrenceSpec(WDRepetition repetition)
	{
		switch (repetition.getProp(EWDPropriete.PROP_TYPE).getInt())
		{
			case WDRepetition.MODE_WEEKLY:
				frequence = WEEKLY;
				break;
			case WDRepetition.MODE_MONTHLY:
				frequence = MONTHLY;
				break;
			case WDRepetition.MODE_YEARLY:
				frequence = YEARLY;
				break;
			case WDRepetition.MODE_CUSTOM:
				parMois = repetition.getMois();
				parJourDuMois = repetition.getJourDuMois();
				for (String jour : StringUtils.split(repetition.getJourDeLaSemaine(), ","))
				{
					String nom = jourVersNom(jour.trim());
					if (nom != null)
					{
						parJour.add(nom);
					}
				}
				// The most specific restriction sets the frequency. Months give YEARLY; otherwise
				// a day of the month gives MONTHLY; otherwise weekdays give WEEKLY. A custom
				// repetition with none of these is DAILY.
				frequence = !StringUtils.isEmpty(parMois) ? YEARLY
						: !StringUtils.isEmpty(parJourDuMois) ? MONTHLY : !parJour.isEmpty() ? WEEKLY : DAILY;
				break;
			default:
				// Any other repetition type leaves frequence null, and its end is not read.
				return;
		}

		switch (repetition.getTypeFin())
		{
			case WDRepetition.MODE_END_OCCURRENCES:
				nbOccurrences = repetition.getProp(EWDPropriete.PROP_NBOCCURRENCE).getInt();
				break;
			case WDRepetition.MODE_END_DATE:
				WDObjet fin = repetition.getDateFin();
				// Only a WDDate end is converted, as a date without time; any other end value
				// leaves jusqua null.
				if (fin instanceof WDDate)
				{
					WDDate date = (WDDate) fin;
					jusqua = new CalendarDateTime(date.getYear(), date.getMonth(), date.getDay());
				}
				break;
			default:
				break;
		}
	}

	private static String jourVersNom(String jour)
	{
		try
		{
			int numero = Integer.parseInt(jour);
			// "2" gives JOURS[1] = "MO". "0", "8" or a non-number give null, and the caller drops
			// that day.
			return numero >= 1 && numero <= 7 ? JOURS[numero - 1] : null;
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	private static String nomVersJour(String nom)
	{
		for (int i = 0; i < JOURS.length; i++)
		{
			// Le nom peut être précédé d'un rang ("1MO", "-1FR") : seul le jour est gardé
			if (nom.toUpperCase().endsWith(JOURS[i]))
			{
				// "-1FR" matches JOURS[5] and gives "6".
				return String.valueOf(i + 1);
			}
		}
		return null;
	}

	/**
	 * Répétition de rendez-vous de la règle, pour un rendez-vous qui commence à la date donnée ; null si la règle n'a
	 * pas de fréquence.
	 */
	WDRepetition toRepetition(CalendarDateTime debut)
	{
		if (frequence == null || debut == null)
		{
			return null;
		}
		WDRepetition repetition = new WDRepetition();
		boolean restreinte = !parJour.isEmpty() || !StringUtils.isEmpty(parJourDuMois) || !StringUtils.isEmpty(parMois);
		// A restricted rule or a daily rule can only be expressed as a custom repetition. Plain
		// weekly, monthly or yearly rules map to their own modes.
		if (restreinte || DAILY.equals(frequence))
		{
			List<String> jours = new ArrayList<String>();
			for (String nom : parJour)
			{
				String jour = nomVersJour(nom);
				if (jour != null)
				{
					jours.add(jour);
				}
			}
			repetition.setProp(EWDPropriete.PROP_TYPE, WDRepetition.MODE_CUSTOM);
			if (!StringUtils.isEmpty(parMois))
			{
				repetition.setMois(parMois);
			}
			// When a day of the month is set, the weekday list is not written, so BYMONTHDAY wins
			// over BYDAY. For example, WEEKLY with BYDAY=MO,WE gives a custom repetition with
			// weekdays "2,4".
			if (!StringUtils.isEmpty(parJourDuMois))
			{
				repetition.setJourDuMois(parJourDuMois);
			}
			else if (!jours.isEmpty())
			{
				repetition.setJourDeLaSemaine(StringUtils.join(jours.toArray(new String[jours.size()]), ","));
			}
		}
		else if (WEEKLY.equals(frequence))
		{
			repetition.setProp(EWDPropriete.PROP_TYPE, WDRepetition.MODE_WEEKLY);
		}
		else if (MONTHLY.equals(frequence))
		{
			repetition.setProp(EWDPropriete.PROP_TYPE, WDRepetition.MODE_MONTHLY);
		}
		else if (YEARLY.equals(frequence))
		{
			repetition.setProp(EWDPropriete.PROP_TYPE, WDRepetition.MODE_YEARLY);
		}
		else
		{
			// A frequency outside the four known ones yields no repetition.
			return null;
		}

		// The occurrence count wins over the end date, as in RecurrenceParser.format.
		if (nbOccurrences > 0)
		{
			repetition.setProp(EWDPropriete.PROP_TYPEFIN, WDRepetition.MODE_END_OCCURRENCES);
			repetition.setProp(EWDPropriete.PROP_NBOCCURRENCE, nbOccurrences);
		}
		else if (jusqua != null)
		{
			repetition.setProp(EWDPropriete.PROP_TYPEFIN, WDRepetition.MODE_END_DATE);
			repetition.setDateFin(jusqua.format(false, false));
		}
		return repetition;
	}
}

/*
 * Converts RRULE values between their "NAME=value;NAME=value" text and a RecurrenceSpec. parse
 * fills a fresh spec part by part, and format rebuilds the text in a fixed order: FREQ, INTERVAL,
 * COUNT or UNTIL, BYDAY, BYMONTHDAY, BYMONTH. UNTIL dates go through WDICalendar.dateTimeConverter
 * in both directions.
 */
package fr.pcsoft.wdjava.agenda;

import java.util.Locale;

/**
 * Valeurs de règle de répétition (RECUR) : "FREQ=WEEKLY;COUNT=3;BYDAY=MO,WE".
 */
final class RecurrenceParser implements ValueCodec<RecurrenceSpec>
{
	private static final String FREQ = "FREQ";
	private static final String INTERVAL = "INTERVAL";
	private static final String COUNT = "COUNT";
	private static final String UNTIL = "UNTIL";
	private static final String BYDAY = "BYDAY";
	private static final String BYMONTHDAY = "BYMONTHDAY";
	private static final String BYMONTH = "BYMONTH";

	@Override
	public RecurrenceSpec parse(String text)
	{
		RecurrenceSpec regle = new RecurrenceSpec();
		for (String partie : text.trim().split(";"))
		{
			int egal = partie.indexOf('=');
			// A part with no '=', or with '=' as its first character, has no name and is skipped.
			if (egal <= 0)
			{
				continue;
			}
			// Names match whatever their case; a name that matches no branch below is ignored.
			String nom = partie.substring(0, egal).trim().toUpperCase(Locale.ROOT);
			String valeur = partie.substring(egal + 1).trim();
			try
			{
				if (FREQ.equals(nom))
				{
					regle.frequence = valeur.toUpperCase(Locale.ROOT);
				}
				else if (INTERVAL.equals(nom))
				{
					// A non-numeric INTERVAL or COUNT throws NumberFormatException, which is
					// caught below. That field keeps its default (1 or 0), and later parts still
					// apply.
					regle.intervalle = Integer.parseInt(valeur);
				}
				else if (COUNT.equals(nom))
				{
					regle.nbOccurrences = Integer.parseInt(valeur);
				}
				else if (UNTIL.equals(nom))
				{
					regle.jusqua = WDICalendar.dateTimeConverter.parse(valeur);
				}
				else if (BYDAY.equals(nom))
				{
					// "mo, ,we" gives [MO, WE]: blank entries are dropped and each day is
					// upper-cased.
					for (String jour : valeur.split(","))
					{
						if (jour.trim().length() > 0)
						{
							regle.parJour.add(jour.trim().toUpperCase(Locale.ROOT));
						}
					}
				}
				else if (BYMONTHDAY.equals(nom))
				{
					regle.parJourDuMois = valeur;
				}
				else if (BYMONTH.equals(nom))
				{
					regle.parMois = valeur;
				}
			}
			catch (NumberFormatException e)
			{
				// Partie mal formée : ignorée
			}
		}
		return regle;
	}

	@Override
	public String format(RecurrenceSpec value)
	{
		StringBuilder texte = new StringBuilder();
		// A rule with no frequency is written as the empty string.
		if (value == null || value.frequence == null)
		{
			return "";
		}
		texte.append(FREQ).append('=').append(value.frequence);
		// The default interval of 1 is left out of the text.
		if (value.intervalle > 1)
		{
			texte.append(';').append(INTERVAL).append('=').append(value.intervalle);
		}
		// COUNT takes precedence: UNTIL is written only when there is no positive occurrence
		// count. For example, "FREQ=weekly;COUNT=3;BYDAY=mo,we" parses to WEEKLY, 3, [MO, WE] and
		// formats back as "FREQ=WEEKLY;COUNT=3;BYDAY=MO,WE".
		if (value.nbOccurrences > 0)
		{
			texte.append(';').append(COUNT).append('=').append(value.nbOccurrences);
		}
		else if (value.jusqua != null)
		{
			texte.append(';').append(UNTIL).append('=').append(WDICalendar.dateTimeConverter.format(value.jusqua));
		}
		if (!value.parJour.isEmpty())
		{
			texte.append(';').append(BYDAY).append('=');
			for (int i = 0; i < value.parJour.size(); i++)
			{
				texte.append(i > 0 ? "," : "").append(value.parJour.get(i));
			}
		}
		if (value.parJourDuMois != null && value.parJourDuMois.length() > 0)
		{
			texte.append(';').append(BYMONTHDAY).append('=').append(value.parJourDuMois);
		}
		if (value.parMois != null && value.parMois.length() > 0)
		{
			texte.append(';').append(BYMONTH).append('=').append(value.parMois);
		}
		return texte.toString();
	}
}

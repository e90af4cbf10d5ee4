package fr.pcsoft.wdjava.core.utils;

import java.text.ParseException;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Règle de répétition (expression de type cron) : secondes, minutes, heures, jour du mois, mois, jour de la
 * semaine et, en option, année, séparés par des espaces.
 * <p>
 * Chaque champ vaut {@code *} ou {@code ?} (toute valeur), est vide (toute valeur) ou est une liste (séparée par
 * des virgules) de valeurs, d'intervalles {@code a-b} et de pas {@code a/p} ou {@code a-b/p}. Les mois s'écrivent
 * aussi JAN..DEC, les jours de la semaine 1 (dimanche) à 7 ou SUN..SAT. Quand le jour du mois et le jour de la
 * semaine sont tous deux restreints, l'un ou l'autre suffit.
 */
public class RecordTable
{
	private static final String[] MOIS = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
	private static final String[] JOURS = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

	/** Dernière année recherchée par {@link #getNextDate(Date)}. */
	private static final int ANNEE_MAX = 2999;

	private final String expression;
	private final BitSet secondes = new BitSet(60);
	private final BitSet minutes = new BitSet(60);
	private final BitSet heures = new BitSet(24);
	private final BitSet joursDuMois = new BitSet(32);
	private final BitSet mois = new BitSet(13);
	private final BitSet joursDeLaSemaine = new BitSet(8);
	private final BitSet annees = new BitSet(ANNEE_MAX + 1);
	private boolean jourDuMoisLibre;
	private boolean jourDeLaSemaineLibre;
	private TimeZone timeZone = TimeZone.getDefault();

	private RecordTable(String expression)
	{
		this.expression = expression;
	}

	/**
	 * Analyse l'expression.
	 * @throws ParseException si l'expression n'est pas valide
	 */
	public static RecordTable parse(String expression) throws ParseException
	{
		final RecordTable regle = new RecordTable(expression);
		final String[] champs = expression.split(" ", -1);
		if (champs.length < 6 || champs.length > 7)
		{
			throw new ParseException(expression, 0);
		}
		regle.remplir(regle.secondes, champs[0], 0, 59, null, 0);
		regle.remplir(regle.minutes, champs[1], 0, 59, null, 0);
		regle.remplir(regle.heures, champs[2], 0, 23, null, 0);
		regle.jourDuMoisLibre = regle.remplir(regle.joursDuMois, champs[3], 1, 31, null, 0);
		regle.remplir(regle.mois, champs[4], 1, 12, MOIS, 1);
		regle.jourDeLaSemaineLibre = regle.remplir(regle.joursDeLaSemaine, champs[5], 1, 7, JOURS, 1);
		regle.remplir(regle.annees, champs.length == 7 ? champs[6] : "*", 1970, ANNEE_MAX, null, 0);
		return regle;
	}

	/**
	 * Indique si l'expression est valide (voir {@link #parse(String)}).
	 */
	public static boolean isValid(String expression)
	{
		try
		{
			parse(expression);
			return true;
		}
		catch (ParseException e)
		{
			return false;
		}
	}

	/**
	 * Remplit les valeurs admises d'un champ.
	 * @return vrai si le champ admet toute valeur
	 */
	private boolean remplir(BitSet valeurs, String champ, int min, int max, String[] noms, int premierNom) throws ParseException
	{
		if (champ.isEmpty() || champ.equals("*") || champ.equals("?"))
		{
			valeurs.set(min, max + 1);
			return true;
		}
		for (String partie : champ.split(","))
		{
			int pas = 1;
			final int barre = partie.indexOf('/');
			if (barre >= 0)
			{
				pas = nombre(partie.substring(barre + 1), null, 0);
				partie = partie.substring(0, barre);
				if (pas <= 0)
				{
					throw new ParseException(expression, 0);
				}
			}
			final IntPair intervalle = intervalle(partie, min, max, noms, premierNom, barre >= 0);
			if (intervalle.first < min || intervalle.second > max || intervalle.first > intervalle.second)
			{
				throw new ParseException(expression, 0);
			}
			for (int v = intervalle.first; v <= intervalle.second; v += pas)
			{
				valeurs.set(v);
			}
		}
		return false;
	}

	private IntPair intervalle(String partie, int min, int max, String[] noms, int premierNom, boolean avecPas) throws ParseException
	{
		final IntPair intervalle = new IntPair(this);
		if (partie.equals("*") || partie.isEmpty())
		{
			intervalle.first = min;
			intervalle.second = max;
			return intervalle;
		}
		final int tiret = partie.indexOf('-', 1);
		if (tiret > 0)
		{
			intervalle.first = nombre(partie.substring(0, tiret), noms, premierNom);
			intervalle.second = nombre(partie.substring(tiret + 1), noms, premierNom);
		}
		else
		{
			intervalle.first = nombre(partie, noms, premierNom);
			// "a/p" : de a jusqu'à la fin
			intervalle.second = avecPas ? max : intervalle.first;
		}
		return intervalle;
	}

	private int nombre(String texte, String[] noms, int premierNom) throws ParseException
	{
		if (noms != null)
		{
			for (int i = 0; i < noms.length; i++)
			{
				if (noms[i].equalsIgnoreCase(texte))
				{
					return i + premierNom;
				}
			}
		}
		try
		{
			return Integer.parseInt(texte.trim());
		}
		catch (NumberFormatException e)
		{
			throw new ParseException(expression, 0);
		}
	}

	/**
	 * Fuseau horaire dans lequel les champs de l'expression sont lus.
	 */
	public void setTimeZone(TimeZone timeZone)
	{
		this.timeZone = timeZone != null ? timeZone : TimeZone.getDefault();
	}

	private boolean jourAdmis(Calendar c)
	{
		final boolean parJourDuMois = joursDuMois.get(c.get(Calendar.DAY_OF_MONTH));
		final boolean parJourDeLaSemaine = joursDeLaSemaine.get(c.get(Calendar.DAY_OF_WEEK));
		if (!jourDuMoisLibre && !jourDeLaSemaineLibre)
		{
			return parJourDuMois || parJourDeLaSemaine;
		}
		return parJourDuMois && parJourDeLaSemaine;
	}

	/**
	 * Première date de la règle strictement postérieure à {@code depuis} (null s'il n'y en a pas).
	 */
	public Date getNextDate(Date depuis)
	{
		final Calendar c = new GregorianCalendar(timeZone, Locale.getDefault());
		c.setTime(depuis);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.SECOND, 1);
		while (c.get(Calendar.YEAR) <= ANNEE_MAX)
		{
			if (!annees.get(c.get(Calendar.YEAR)))
			{
				c.set(c.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1, 0, 0, 0);
				continue;
			}
			if (!mois.get(c.get(Calendar.MONTH) + 1))
			{
				c.add(Calendar.MONTH, 1);
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				continue;
			}
			if (!jourAdmis(c))
			{
				c.add(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				continue;
			}
			if (!heures.get(c.get(Calendar.HOUR_OF_DAY)))
			{
				c.add(Calendar.HOUR_OF_DAY, 1);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				continue;
			}
			if (!minutes.get(c.get(Calendar.MINUTE)))
			{
				c.add(Calendar.MINUTE, 1);
				c.set(Calendar.SECOND, 0);
				continue;
			}
			if (!secondes.get(c.get(Calendar.SECOND)))
			{
				c.add(Calendar.SECOND, 1);
				continue;
			}
			return c.getTime();
		}
		return null;
	}
}

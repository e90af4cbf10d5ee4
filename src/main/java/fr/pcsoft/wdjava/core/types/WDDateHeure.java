/*
 * Holds a date-time as seven separate int parts plus an empty flag, and converts them to and from
 * digit strings, Calendar objects and millisecond counts. Text input keeps only its digits and
 * slices them at fixed positions. Text output joins getDate and getHeure, which keeps milliseconds
 * only to the hundredth. Additions go through a UTC GregorianCalendar using setInto and
 * setFromCalendar. Differences and same-type comparisons use getTotalMillis, a count built from
 * the WDDate day number that does not depend on the time zone. Parts are stored as given, and
 * isValid is where their ranges are checked.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Type DateHeure du WLangage : une date et une heure au format AAAAMMJJHHMMSSCC (les millisecondes sont conservées).
 * <br>Par défaut une date-heure vaut la date et l'heure courantes.
 */
public class WDDateHeure extends WDObjet implements DateConstants
{
	public static final ObjetFactory<WDDateHeure> CREATOR = new WDDateHeureAllocator();

	/**
	 * Identifiant du type DateHeure.
	 */
	public static final int TYPE_DATEHEURE = 26;

	protected int annee;
	protected int mois;
	protected int jour;
	protected int heure;
	protected int minute;
	protected int seconde;
	/**
	 * Holds full milliseconds, although getString shows only hundredths: 456 is written as 45.
	 */
	protected int milliseconde;

	/**
	 * Date-heure vide (chaîne vide affectée).
	 */
	protected boolean vide = false;

	/**
	 * Date et heure courantes.
	 */
	public WDDateHeure()
	{
		// Sets the current local date and time, and clears vide, because setFromCalendar does not
		// touch the flag.
		razVariable();
	}

	/**
	 * Date-heure à partir d'une chaîne AAAAMMJJHHMMSSCC (ou AAAAMMJJ, AAAAMMJJHHMMSS, AAAAMMJJHHMMSSMMM).
	 */
	public WDDateHeure(final String dateHeure)
	{
		setValeur(dateHeure);
	}

	public WDDateHeure(final WDObjet valeur)
	{
		// Starting from the current date-time matters because a WDHeure value replaces only the
		// time, so the date stays today's.
		this();
		setValeur(valeur);
	}

	/**
	 * Date-heure à partir d'une date et d'une heure du planning.
	 */
	public WDDateHeure(final PackedDate date, final TimeOfDay heure)
	{
		this.annee = date.getYear();
		this.mois = date.getMonth();
		this.jour = date.getDay();
		// With no time given, hour, minute, second and millisecond keep their default 0. vide
		// stays false.
		if (heure != null)
		{
			this.heure = heure.hour();
			this.minute = heure.minute();
			this.seconde = heure.second();
		}
	}

	@Override
	public int getTypeVar()
	{
		return TYPE_DATEHEURE;
	}

	@Override
	public String getNomType()
	{
		return "DateHeure";
	}

	@Override
	public WDObjet getValeur()
	{
		return this;
	}

	// ---------------------------------------------------------------------------------------------
	// Lecture
	// ---------------------------------------------------------------------------------------------

	@Override
	public String getString()
	{
		if (vide)
		{
			return "";
		}
		// When not empty, this gives eight date digits followed by eight time digits.
		return getDate() + getHeure();
	}

	@Override
	public String getDateHeure()
	{
		return getString();
	}

	/**
	 * Partie date (AAAAMMJJ).
	 */
	@Override
	public String getDate()
	{
		// WDDate.format drops the sign and pads to at least the given width, so a year above 9999
		// takes more than four digits and shifts every later position.
		return vide ? "" : WDDate.format(annee, 4) + WDDate.format(mois, 2) + WDDate.format(jour, 2);
	}

	/**
	 * Partie heure (HHMMSSCC).
	 */
	@Override
	public String getHeure()
	{
		// Integer division keeps hundredths: 456 gives 45 and 7 gives 00.
		return vide ? "" : WDDate.format(heure, 2) + WDDate.format(minute, 2) + WDDate.format(seconde, 2) + WDDate.format(milliseconde / 10, 2);
	}

	@Override
	public Object getJSONValue()
	{
		// vide is not checked here, so an empty value prints its zeroed parts as
		// 0000-00-00T00:00:00.000.
		return WDDate.format(annee, 4) + "-" + WDDate.format(mois, 2) + "-" + WDDate.format(jour, 2) + "T" + WDDate.format(heure, 2) + ":" + WDDate.format(minute, 2) + ":" + WDDate.format(seconde, 2) + "." + WDDate.format(milliseconde, 3);
	}

	@Override
	public boolean isNull()
	{
		return false;
	}

	public WDDate getPartieDate()
	{
		// The copy does not carry vide, so an empty date-time yields a non-empty WDDate with zero
		// parts.
		return new WDDate(annee, mois, jour);
	}

	public WDHeure getPartieHeure()
	{
		return new WDHeure(heure, minute, seconde, milliseconde);
	}

	public boolean isValid()
	{
		// Day limits come from WDDate.isDateValide, which requires a year above 0 and accounts for
		// leap years. The time parts must stay below 24, 60, 60 and 1000.
		return !vide && WDDate.isDateValide(annee, mois, jour) && heure >= 0 && heure < 24 && minute >= 0 && minute < 60 && seconde >= 0 && seconde < 60 && milliseconde >= 0 && milliseconde < 1000;
	}

	// ---------------------------------------------------------------------------------------------
	// Affectation
	// ---------------------------------------------------------------------------------------------

	@Override
	public void setValeur(final WDObjet valeur)
	{
		if (valeur == null)
		{
			razVariable();
			return;
		}
		final WDObjet v = valeur.getValeur();
		if (v instanceof WDDateHeure)
		{
			final WDDateHeure dh = (WDDateHeure) v;
			annee = dh.annee;
			mois = dh.mois;
			jour = dh.jour;
			heure = dh.heure;
			minute = dh.minute;
			seconde = dh.seconde;
			milliseconde = dh.milliseconde;
			vide = dh.vide;
		}
		else if (v instanceof WDDate)
		{
			// The date comes from the WDDate and the time becomes midnight. setPartieDate sets
			// vide to false even when the source date was empty.
			setPartieDate(v);
			heure = 0;
			minute = 0;
			seconde = 0;
			milliseconde = 0;
		}
		else if (v instanceof WDHeure)
		{
			// Only the time changes; the date part is kept.
			setPartieHeure(v);
		}
		else
		{
			setValeur(valeur.getString());
		}
	}

	@Override
	public void setValeur(final String valeur)
	{
		final String texte = valeur == null ? "" : valeur.trim();
		// Only blank text counts as empty. Text with no digits is not empty, but every part
		// becomes 0.
		vide = texte.length() == 0;
		final String chiffres = WDDate.extraireChiffres(texte);
		// Digits 0-4, 4-6 and 6-8 give the year, month and day; 8-14 give the hour, minute and
		// second. parse returns 0 for any slice beyond the digits present.
		annee = WDDate.parse(chiffres, 0, 4);
		mois = WDDate.parse(chiffres, 4, 6);
		jour = WDDate.parse(chiffres, 6, 8);
		heure = WDDate.parse(chiffres, 8, 10);
		minute = WDDate.parse(chiffres, 10, 12);
		seconde = WDDate.parse(chiffres, 12, 14);
		// With 17 or more digits, digits 14-17 are whole milliseconds. Otherwise digits 14-16 are
		// hundredths, so 45 gives 450. With exactly 15 digits the slice is incomplete and gives 0.
		if (chiffres.length() >= 17)
		{
			milliseconde = WDDate.parse(chiffres, 14, 17);
		}
		else
		{
			milliseconde = WDDate.parse(chiffres, 14, 16) * 10;
		}
	}

	@Override
	public void razVariable()
	{
		setFromCalendar(new GregorianCalendar());
		vide = false;
	}

	/**
	 * Change la partie date (la partie heure est conservée).
	 */
	public void setPartieDate(final WDObjet date)
	{
		// Any other value goes through its getDate text and the WDDate string constructor.
		final WDDate d = date instanceof WDDate ? (WDDate) date : new WDDate(date.getDate());
		annee = d.getYear();
		mois = d.getMonth();
		jour = d.getDay();
		vide = false;
	}

	/**
	 * Change la partie heure (la partie date est conservée).
	 */
	public void setPartieHeure(final WDObjet heure)
	{
		// Any other value goes through its getHeure text and a new WDHeure.
		final WDHeure h = heure instanceof WDHeure ? (WDHeure) heure : new WDHeure(heure.getHeure());
		this.heure = h.getHour();
		this.minute = h.getMinute();
		this.seconde = h.getSecond();
		this.milliseconde = h.getMillisecond();
		vide = false;
	}

	private void setFromCalendar(final Calendar cal)
	{
		annee = cal.get(Calendar.YEAR);
		// Calendar months start at 0, so one is added to store months as 1 to 12.
		mois = cal.get(Calendar.MONTH) + 1;
		jour = cal.get(Calendar.DAY_OF_MONTH);
		heure = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		seconde = cal.get(Calendar.SECOND);
		milliseconde = cal.get(Calendar.MILLISECOND);
	}

	// ---------------------------------------------------------------------------------------------
	// Parties
	// ---------------------------------------------------------------------------------------------

	public int getYear()
	{
		return annee;
	}

	public int getMonth()
	{
		return mois;
	}

	public int getDay()
	{
		return jour;
	}

	public int getHour()
	{
		return heure;
	}

	public int getMinute()
	{
		return minute;
	}

	public int getSecond()
	{
		return seconde;
	}

	public int getMillisecond()
	{
		return milliseconde;
	}

	public int getAnnee()
	{
		return annee;
	}

	public int getMois()
	{
		return mois;
	}

	public int getJour()
	{
		return jour;
	}

	public int getSeconde()
	{
		return seconde;
	}

	public int getMilliSeconde()
	{
		return milliseconde;
	}

	public int getSecondPart()
	{
		return seconde;
	}

	public int getMinutePart()
	{
		return minute;
	}

	public int getHourPart()
	{
		return heure;
	}

	public int getDayPart()
	{
		return jour;
	}

	public int getMonthPart()
	{
		return mois;
	}

	/**
	 * Numéro du jour de la date (nombre de jours depuis le 31/12/1799).
	 */
	public int getDayNumber()
	{
		// The long day number from WDDate is narrowed to int.
		return (int) WDDate.toNumeroJour(annee, mois, jour);
	}

	/**
	 * Jour de la semaine : 1 pour lundi ... 7 pour dimanche.
	 */
	public int getDayOfWeek()
	{
		// Calendar.SUNDAY becomes 7 and every other day moves down by one, so Monday is 1.
		return WDDate.toDayOfWeek(toCalendar().get(Calendar.DAY_OF_WEEK));
	}

	public void setHeure(final int heure)
	{
		this.heure = heure;
		vide = false;
	}

	public void setMinute(final int minute)
	{
		this.minute = minute;
		vide = false;
	}

	public void setSeconde(final int seconde)
	{
		this.seconde = seconde;
		vide = false;
	}

	public void setMilliSeconde(final int milliseconde)
	{
		this.milliseconde = milliseconde;
		vide = false;
	}

	// ---------------------------------------------------------------------------------------------
	// Calculs
	// ---------------------------------------------------------------------------------------------

	/**
	 * Calendrier (heure locale) positionné sur la date-heure.
	 */
	public GregorianCalendar toCalendar()
	{
		final GregorianCalendar cal = new GregorianCalendar();
		setInto(cal);
		return cal;
	}

	private void setInto(final Calendar cal)
	{
		// clear drops the current-time fields the calendar was built with, so only the stored
		// parts count. A lenient calendar rolls out-of-range parts over: minute 75 becomes the
		// next hour plus 15 minutes.
		cal.clear();
		cal.set(annee, mois - 1, jour, heure, minute, seconde);
		cal.set(Calendar.MILLISECOND, milliseconde);
	}

	/**
	 * Nombre de millisecondes depuis le 01/01/1970 (heure locale).
	 */
	public long getTimeInMillis()
	{
		return toCalendar().getTimeInMillis();
	}

	/**
	 * Nombre de millisecondes depuis le 01/01/1970 dans le fuseau du calendrier fourni.
	 */
	public long getTimeInMillis(final Calendar calendrier)
	{
		// The given calendar is cleared and overwritten, and its time zone decides the result.
		return toMillis(calendrier);
	}

	public long toMillis(final Calendar calendrier)
	{
		setInto(calendrier);
		return calendrier.getTimeInMillis();
	}

	/**
	 * Nombre de millisecondes (indépendant du fuseau) depuis le 31/12/1799 : sert aux différences de date-heures.
	 */
	public long getTotalMillis()
	{
		// Example: day number 1 at 01:00:00.500 gives 86400000 + 3600000 + 500 = 90000500.
		// Daylight-saving shifts never enter this count.
		return WDDate.toNumeroJour(annee, mois, jour) * 86400000L + ((heure * 60L + minute) * 60L + seconde) * 1000L + milliseconde;
	}

	@Override
	public long getTimestamp()
	{
		return getTimeInMillis();
	}

	/**
	 * Ajoute un décalage (en millisecondes) à la date-heure.
	 */
	public void applyOffset(final long millis)
	{
		ajouter(Calendar.MILLISECOND, millis);
	}

	public void addHours(final int nombre)
	{
		ajouter(Calendar.HOUR_OF_DAY, nombre);
	}

	public void ajouterJours(final int nombre)
	{
		ajouter(Calendar.DAY_OF_MONTH, nombre);
	}

	public void retirerJours(final int nombre)
	{
		ajouter(Calendar.DAY_OF_MONTH, -nombre);
	}

	/**
	 * Ajoute une quantité (éventuellement négative) dans un champ de Calendar ; le calcul est fait en UTC pour
	 * ne pas être perturbé par les changements d'heure.
	 */
	private void ajouter(final int champ, final long nombre)
	{
		// The stored parts are read as UTC wall-clock values, so a daylight-saving gap or overlap
		// cannot move them. Adding one hour at 23:30 gives 00:30 the next day.
		final GregorianCalendar cal = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
		setInto(cal);
		// Calendar.add takes an int, so offsets in milliseconds go through setTimeInMillis to keep
		// the full long. Other fields are cast to int.
		if (champ == Calendar.MILLISECOND)
		{
			cal.setTimeInMillis(cal.getTimeInMillis() + nombre);
		}
		else
		{
			cal.add(champ, (int) nombre);
		}
		setFromCalendar(cal);
		// Any addition leaves the value non-empty, even if it started empty.
		vide = false;
	}

	// ---------------------------------------------------------------------------------------------
	// Propriétés
	// ---------------------------------------------------------------------------------------------

	@Override
	public WDObjet getProp(final EWDPropriete propriete)
	{
		// Indexes 1 to 7 select year, month, day, hour, minute, second and millisecond. Any other
		// index falls back to WDObjet.
		switch (DatePropertyMap.dateFieldIndex[propriete.ordinal()])
		{
			case 1:
				return new WDEntier4(annee);
			case 2:
				return new WDEntier4(mois);
			case 3:
				return new WDEntier4(jour);
			case 4:
				return new WDEntier4(heure);
			case 5:
				return new WDEntier4(minute);
			case 6:
				return new WDEntier4(seconde);
			case 7:
				return new WDEntier4(milliseconde);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(final EWDPropriete propriete, final WDObjet valeur)
	{
		// getInt runs before the switch, so it is evaluated even for properties handled by super.
		final int v = valeur.getInt();
		switch (DatePropertyMap.dateFieldIndex[propriete.ordinal()])
		{
			case 1:
				annee = v;
				break;
			case 2:
				mois = v;
				break;
			case 3:
				jour = v;
				break;
			case 4:
				heure = v;
				break;
			case 5:
				minute = v;
				break;
			case 6:
				seconde = v;
				break;
			case 7:
				milliseconde = v;
				break;
			default:
				super.setProp(propriete, valeur);
				// return instead of break leaves vide alone for properties that are not date-time
				// parts.
				return;
		}
		vide = false;
	}

	@Override
	public void opIncProp(final EWDPropriete propriete, final WDObjet valeur)
	{
		if (!ajouterPropriete(propriete, valeur.getInt()))
		{
			super.opIncProp(propriete, valeur);
		}
	}

	@Override
	public void opDecProp(final EWDPropriete propriete, final WDObjet valeur)
	{
		if (!ajouterPropriete(propriete, -valeur.getInt()))
		{
			super.opDecProp(propriete, valeur);
		}
	}

	private boolean ajouterPropriete(final EWDPropriete propriete, final int nombre)
	{
		// Slots line up with the indexes used in getProp. Slot 0 is a placeholder, so index 0 and
		// anything past 7 return false.
		final int[] champs = {-1, Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};
		final int index = DatePropertyMap.dateFieldIndex[propriete.ordinal()];
		if (index <= 0 || index >= champs.length)
		{
			return false;
		}
		// Calendar.add clamps the day when months or years change: adding one month to day 31
		// lands on the last day of a 30-day month.
		ajouter(champs[index], nombre);
		return true;
	}

	// ---------------------------------------------------------------------------------------------
	// Opérateurs
	// ---------------------------------------------------------------------------------------------

	/**
	 * Date-heure + durée.
	 */
	@Override
	public WDObjet opPlus(final WDObjet operande)
	{
		final WDObjet v = operande.getValeur();
		// A WDDuree and any numeric value are both turned into milliseconds with getDuree, then
		// added through applyOffset in UTC.
		if (v instanceof WDDuree || v.isNumerique())
		{
			final WDDateHeure res = (WDDateHeure) getClone();
			res.applyOffset(v.getDuree());
			return res;
		}
		return super.opPlus(operande);
	}

	/**
	 * Date-heure - date-heure (durée), ou date-heure - durée.
	 */
	@Override
	public WDObjet opMoins(final WDObjet operande)
	{
		final WDObjet v = operande.getValeur();
		if (v instanceof WDDateHeure)
		{
			// getTotalMillis ignores time zones, so across a daylight-saving change the result
			// counts wall-clock difference.
			return new WDDuree(getTotalMillis() - ((WDDateHeure) v).getTotalMillis());
		}
		if (v instanceof WDDuree || v.isNumerique())
		{
			final WDDateHeure res = (WDDateHeure) getClone();
			res.applyOffset(-v.getDuree());
			return res;
		}
		return super.opMoins(operande);
	}

	/**
	 * Compare la date-heure à une valeur (comparaison des chaînes AAAAMMJJHHMMSSCC).
	 */
	public int compare(final WDObjet valeur)
	{
		if (valeur == null)
		{
			// A null operand counts as smaller, so every date-time is greater than null.
			return 1;
		}
		final WDObjet v = valeur.getValeur();
		if (v instanceof WDDateHeure)
		{
			// Two date-times are compared to the millisecond, which is finer than their 16-digit
			// text.
			return Long.signum(getTotalMillis() - ((WDDateHeure) v).getTotalMillis());
		}
		final String autre = valeur.getDateHeure();
		final String texte = getString();
		// Only as many leading characters as the other text has are compared, but at least 8.
		// Against an 8-digit date, only this value's date part counts, so any time on that day is
		// equal. An empty other text compares 8 characters against nothing and gives a positive
		// result.
		return texte.substring(0, Math.min(texte.length(), Math.max(autre.length(), 8))).compareTo(autre);
	}

	@Override
	public boolean opEgal(final WDObjet operande, final int option)
	{
		// option is not used; equality is compare returning 0.
		return compare(operande) == 0;
	}

	@Override
	public boolean opInf(final WDObjet operande)
	{
		return compare(operande) < 0;
	}

	@Override
	public boolean opSup(final WDObjet operande)
	{
		return compare(operande) > 0;
	}
}

/*
 * Represents a time of day as separate hour, minute, second and millisecond fields, plus a flag
 * for an empty time and an optional AM/PM label. Most arithmetic goes through milliseconds since
 * midnight: getTotalMillis() builds that count and setTotalMillis() wraps any count into one day
 * and splits it back into the fields, so additions, subtractions and property writes carry and
 * roll over midnight. Integer conversions use hundredths of a second in both directions, while
 * durations count in milliseconds.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Type Heure du WLangage : une heure au format HHMMSSCC (les millisecondes sont conservées).
 * <br>Par défaut une heure vaut l'heure courante.
 * <br>Sa valeur entière est le nombre de centièmes de seconde écoulés depuis minuit.
 */
public class WDHeure extends WDObjet implements DateConstants
{
	public static final ObjetFactory<WDHeure> CREATOR = new WDHeureCreator();

	/**
	 * Identifiant du type Heure.
	 */
	public static final int TYPE_HEURE = 25;

	protected int heure;
	protected int minute;
	protected int seconde;
	protected int milliseconde;

	/**
	 * Heure vide (chaîne vide affectée).
	 */
	protected boolean vide = false;

	/**
	 * Indicateur AM/PM affiché avec l'heure (null : déduit de l'heure).
	 */
	protected String amPm = null;

	/**
	 * Heure courante.
	 */
	public WDHeure()
	{
		// Fills the fields from a new GregorianCalendar in the default time zone.
		razVariable();
	}

	public WDHeure(final int heure, final int minute, final int seconde)
	{
		this(heure, minute, seconde, 0);
	}

	public WDHeure(final int heure, final int minute, final int seconde, final int milliseconde)
	{
		this.heure = heure;
		this.minute = minute;
		this.seconde = seconde;
		this.milliseconde = milliseconde;
	}

	/**
	 * Heure à partir d'une chaîne HHMMSSCC (ou HHMMSSMMM, HHMMSS, HHMM).
	 */
	public WDHeure(final String heure)
	{
		// Fields come only from the parsed text; the current clock is not read.
		setValeur(heure);
	}

	public WDHeure(final WDObjet valeur)
	{
		this();
		setValeur(valeur);
	}

	@Override
	public int getTypeVar()
	{
		return TYPE_HEURE;
	}

	@Override
	public String getNomType()
	{
		return "Heure";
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
		// The last pair is hundredths, so 13:05:09.456 gives 13050945 and the last millisecond
		// digit is lost.
		return WDDate.format(heure, 2) + WDDate.format(minute, 2) + WDDate.format(seconde, 2) + WDDate.format(milliseconde / 10, 2);
	}

	@Override
	public String getHeure()
	{
		return getString();
	}

	/**
	 * Nombre de centièmes de seconde depuis minuit.
	 */
	@Override
	public long getLong()
	{
		// 13:05:09.456 is 47109456 ms, giving 4710945 hundredths.
		return getTotalMillis() / 10;
	}

	@Override
	public int getInt()
	{
		return (int) getLong();
	}

	@Override
	public double getDouble()
	{
		return getLong();
	}

	@Override
	public Object getJSONValue()
	{
		// Unlike getString(), keeps all three millisecond digits and ignores the empty flag,
		// giving 13:05:09.456 for that time.
		return WDDate.format(heure, 2) + ":" + WDDate.format(minute, 2) + ":" + WDDate.format(seconde, 2) + "." + WDDate.format(milliseconde, 3);
	}

	@Override
	public boolean isNull()
	{
		return false;
	}

	/**
	 * Nombre de millisecondes depuis minuit.
	 */
	public long getTotalMillis()
	{
		// Fields are widened to long before multiplying, and values set out of range through the
		// single-field setters are counted as they stand.
		return ((heure * 60L + minute) * 60L + seconde) * 1000L + milliseconde;
	}

	@Override
	public long getTimestamp()
	{
		return getTotalMillis();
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
		// Copies all four fields and the empty flag, but not the AM/PM label.
		if (v instanceof WDHeure)
		{
			final WDHeure h = (WDHeure) v;
			heure = h.heure;
			minute = h.minute;
			seconde = h.seconde;
			milliseconde = h.milliseconde;
			vide = h.vide;
		}
		else if (v instanceof WDDateHeure)
		{
			final WDHeure h = ((WDDateHeure) v).getPartieHeure();
			setValeur(h);
		}
		else if (v instanceof WDDuree)
		{
			// A duration is taken as milliseconds since midnight and wrapped into the day, so 25
			// hours gives 01:00.
			setTotalMillis(((WDDuree) v).getDuree());
		}
		else if (v != null && v.isNumerique())
		{
			// Numbers are hundredths of a second: 6000 gives 00:01:00.
			setTotalMillis(v.getLong() * 10L);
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
		// Blank text sets the empty flag, but the fields are still overwritten by the parse below.
		vide = texte.length() == 0;
		final String chiffres = WDDate.extraireChiffres(texte);
		heure = WDDate.parse(chiffres, 0, 2);
		minute = WDDate.parse(chiffres, 2, 4);
		seconde = WDDate.parse(chiffres, 4, 6);
		// Nine or more digits mean the fraction is in milliseconds, so 130509456 gives 456 ms;
		// otherwise the two digits after the seconds are hundredths, so 13050945 gives 450 ms.
		if (chiffres.length() >= 9)
		{
			milliseconde = WDDate.parse(chiffres, 6, 9);
		}
		else
		{
			milliseconde = WDDate.parse(chiffres, 6, 8) * 10;
		}
	}

	@Override
	public void setValeur(final int valeur)
	{
		setTotalMillis(valeur * 10L);
	}

	@Override
	public void setValeur(final long valeur)
	{
		setTotalMillis(valeur * 10L);
	}

	@Override
	public void razVariable()
	{
		// Reads the clock in the default time zone and clears the empty flag; the AM/PM label is
		// kept.
		final GregorianCalendar cal = new GregorianCalendar();
		heure = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		seconde = cal.get(Calendar.SECOND);
		milliseconde = cal.get(Calendar.MILLISECOND);
		vide = false;
	}

	/**
	 * Positionne l'heure à partir d'un nombre de millisecondes depuis minuit (ramené dans la journée).
	 */
	public void setTotalMillis(final long millis)
	{
		// Java's % keeps the sign of the dividend, so a negative remainder is shifted up by one
		// day: -1000 ms becomes 86399000, which is 23:59:59.000.
		long m = millis % 86400000L;
		if (m < 0)
		{
			m += 86400000L;
		}
		milliseconde = (int) (m % 1000L);
		m /= 1000L;
		seconde = (int) (m % 60L);
		m /= 60L;
		minute = (int) (m % 60L);
		heure = (int) (m / 60L);
		vide = false;
	}

	// ---------------------------------------------------------------------------------------------
	// Parties de l'heure
	// ---------------------------------------------------------------------------------------------

	public int getHours()
	{
		return heure;
	}

	public int getMinutes()
	{
		return minute;
	}

	public int getSeconds()
	{
		return seconde;
	}

	public int getMilliseconds()
	{
		return milliseconde;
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

	public String getHoursString()
	{
		return WDDate.format(heure, 2);
	}

	public String getMinutesString()
	{
		return WDDate.format(minute, 2);
	}

	public String getSecondsString()
	{
		return WDDate.format(seconde, 2);
	}

	public String getMillisecondsString()
	{
		return WDDate.format(milliseconde, 3);
	}

	public void setHour(final int heure)
	{
		this.heure = heure;
		vide = false;
	}

	public void setMinute(final int minute)
	{
		this.minute = minute;
		vide = false;
	}

	public void setSecond(final int seconde)
	{
		this.seconde = seconde;
		vide = false;
	}

	public void setMillisecond(final int milliseconde)
	{
		this.milliseconde = milliseconde;
		vide = false;
	}

	/**
	 * Indicateur AM/PM associé à l'heure (l'heure elle-même n'est pas modifiée).
	 */
	public void setAmPm(final String indicateur)
	{
		amPm = indicateur;
	}

	/**
	 * Indicateur AM/PM de l'heure : celui qui a été fixé, sinon "AM" avant midi et "PM" après.
	 */
	public String getAmPm()
	{
		// An explicit label wins even if it disagrees with the hour; otherwise hours 0 to 11 give
		// AM and 12 and above PM.
		return amPm != null ? amPm : heure < 12 ? "AM" : "PM";
	}

	/**
	 * Ajoute des heures (le résultat est ramené dans la journée).
	 */
	public void ajouterHeures(final int nombre)
	{
		// Goes through the millisecond count so the result wraps: 22:00 plus 5 hours gives 03:00.
		setTotalMillis(getTotalMillis() + nombre * 3600000L);
	}

	public boolean isValid()
	{
		// The single-field setters store their values unchecked; this reports whether every field
		// is in range and the time is not empty.
		return !vide && heure >= 0 && heure < 24 && minute >= 0 && minute < 60 && seconde >= 0 && seconde < 60 && milliseconde >= 0 && milliseconde < 1000;
	}

	// ---------------------------------------------------------------------------------------------
	// Propriétés
	// ---------------------------------------------------------------------------------------------

	@Override
	public WDObjet getProp(final EWDPropriete propriete)
	{
		// The property ordinal goes through TimePropertyMap.timeFieldIndex; indexes 1 to 4 read
		// hour, minute, second and millisecond.
		switch (TimePropertyMap.timeFieldIndex[propriete.ordinal()])
		{
			case 1:
				return new WDEntier4(heure);
			case 2:
				return new WDEntier4(minute);
			case 3:
				return new WDEntier4(seconde);
			case 4:
				return new WDEntier4(milliseconde);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(final EWDPropriete propriete, final WDObjet valeur)
	{
		// Each part is changed by adding the difference to the total and re-splitting, so an
		// out-of-range value carries: minute 75 on 10:20 gives 11:15, and hour 25 wraps to 01.
		final int v = valeur.getInt();
		switch (TimePropertyMap.timeFieldIndex[propriete.ordinal()])
		{
			case 1:
				setTotalMillis(getTotalMillis() + (v - heure) * 3600000L);
				break;
			case 2:
				setTotalMillis(getTotalMillis() + (v - minute) * 60000L);
				break;
			case 3:
				setTotalMillis(getTotalMillis() + (v - seconde) * 1000L);
				break;
			case 4:
				setTotalMillis(getTotalMillis() + (v - milliseconde));
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Opérateurs
	// ---------------------------------------------------------------------------------------------

	/**
	 * Heure + durée ou nombre de centièmes de seconde.
	 */
	@Override
	public WDObjet opPlus(final WDObjet operande)
	{
		final WDObjet v = operande.getValeur();
		if (v instanceof WDDuree || v.isNumerique())
		{
			// The copy leaves this instance unchanged; a duration adds milliseconds, a number adds
			// hundredths, and the result wraps past midnight, so 23:30 plus a one-hour duration
			// gives 00:30.
			final WDHeure res = new WDHeure(heure, minute, seconde, milliseconde);
			res.setTotalMillis(getTotalMillis() + (v instanceof WDDuree ? v.getDuree() : v.getLong() * 10L));
			return res;
		}
		return super.opPlus(operande);
	}

	/**
	 * Heure - heure (durée), heure - durée ou nombre de centièmes de seconde.
	 */
	@Override
	public WDObjet opMoins(final WDObjet operande)
	{
		final WDObjet v = operande.getValeur();
		if (v instanceof WDHeure)
		{
			// Time minus time is an unwrapped duration and can be negative: 08:00 minus 10:00
			// gives -7200000 ms.
			return new WDDuree(getTotalMillis() - ((WDHeure) v).getTotalMillis());
		}
		if (v instanceof WDDuree || v.isNumerique())
		{
			final WDHeure res = new WDHeure(heure, minute, seconde, milliseconde);
			res.setTotalMillis(getTotalMillis() - (v instanceof WDDuree ? v.getDuree() : v.getLong() * 10L));
			return res;
		}
		return super.opMoins(operande);
	}

	public int compare(final WDObjet valeur)
	{
		if (valeur == null)
		{
			return 1;
		}
		final WDObjet v = valeur.getValeur();
		if (v instanceof WDHeure)
		{
			return Long.signum(getTotalMillis() - ((WDHeure) v).getTotalMillis());
		}
		// Other operands are read through getHeure(), reparsed as a WDHeure and compared as
		// HHMMSSCC text; the fixed-width digits order like numbers, but differences below a
		// hundredth are ignored here.
		return getString().compareTo(new WDHeure(valeur.getHeure()).getString());
	}

	@Override
	public boolean opEgal(final WDObjet operande, final int option)
	{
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

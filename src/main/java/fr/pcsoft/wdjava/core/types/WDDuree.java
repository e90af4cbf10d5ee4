/*
 * Represents a WLangage duration as a signed millisecond count held in one field, from which every
 * reader, the text form and the operators derive their result. Assignment accepts another
 * duration, a WDHeure (its milliseconds since midnight), a number taken as milliseconds, or text
 * that is either the [-]JJJJJHHMMSSCCC form or a bare millisecond count. The part getters split
 * the count with truncating division, so each part carries the sign of the duration, and
 * toDureeString strips those signs behind a single leading minus. Arithmetic returns new
 * instances, and comparisons use the operand's getDuree().
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Type Durée du WLangage : une durée stockée en millisecondes (éventuellement négative).
 * <br>Sa forme chaîne est [-]JJJJJHHMMSSCCC (jours, heures, minutes, secondes, millisecondes).
 */
public class WDDuree extends WDObjet implements DateConstants
{
	public static final ObjetFactory<WDDuree> CREATOR = new WDDureeCreator();

	/**
	 * Identifiant du type Durée.
	 */
	public static final int TYPE_DUREE = 27;

	/**
	 * Durée en millisecondes.
	 */
	protected long millis = 0;

	public WDDuree()
	{
	}

	/**
	 * Durée à partir d'un nombre de millisecondes.
	 */
	public WDDuree(final long millis)
	{
		this.millis = millis;
	}

	/**
	 * Durée à partir d'une chaîne [-]JJJJJHHMMSSCCC (ou d'un nombre de millisecondes).
	 */
	public WDDuree(final String duree)
	{
		// Parsing goes through setValeur(String), so a text of fewer than 14 digits is read as a
		// plain millisecond count.
		setValeur(duree);
	}

	public WDDuree(final WDObjet valeur)
	{
		setValeur(valeur);
	}

	@Override
	public int getTypeVar()
	{
		return TYPE_DUREE;
	}

	@Override
	public String getNomType()
	{
		return "Durée";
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
	public long getDuree()
	{
		return millis;
	}

	@Override
	public long getLong()
	{
		return millis;
	}

	@Override
	public int getInt()
	{
		// Keeps only the low 32 bits of the count, so durations above about 24.8 days come out
		// wrapped.
		return (int) millis;
	}

	@Override
	public double getDouble()
	{
		return millis;
	}

	@Override
	public String getString()
	{
		return toDureeString();
	}

	@Override
	public Object getJSONValue()
	{
		return millis;
	}

	@Override
	public boolean isNull()
	{
		return false;
	}

	@Override
	public long getTimestamp()
	{
		return millis;
	}

	/**
	 * Forme chaîne de la durée : [-]JJJJJHHMMSSCCC.
	 */
	public String toDureeString()
	{
		final StringBuilder sb = new StringBuilder(16);
		// Java's / and % truncate toward zero, so for a negative count every part is zero or
		// negative; the sign is written once here and each part is made positive with Math.abs,
		// e.g. -90061001 ms has parts -1 everywhere and gives -00001010101001.
		if (millis < 0)
		{
			sb.append('-');
		}
		sb.append(WDDate.format(Math.abs(getDays()), 5));
		sb.append(WDDate.format(Math.abs(getHours()), 2));
		sb.append(WDDate.format(Math.abs(getMinutes()), 2));
		sb.append(WDDate.format(Math.abs(getSeconds()), 2));
		sb.append(WDDate.format(Math.abs(getMilliseconds()), 3));
		return sb.toString();
	}

	/**
	 * Valeur de la durée exprimée dans l'unité demandée.
	 */
	public double getValueIn(final TimeUnit2 unite)
	{
		return unite.fromMillis(millis);
	}

	/**
	 * Nombre entier d'unités dans la durée (ex : nombre total d'heures).
	 */
	public long getTotal(final TimeUnit2 unite)
	{
		// Integer division truncates toward zero: with a unit of 3600000 ms, 5400000 gives 1 and
		// -5400000 gives -1.
		return millis / unite.getMillis();
	}

	public boolean isNegative()
	{
		return millis < 0;
	}

	/**
	 * Parties de la durée (du signe de la durée) : jours, heures (0-23), minutes (0-59), secondes (0-59)...
	 */
	public int getDays()
	{
		// Each part takes the remainder of the next larger unit, then divides; e.g. 93784005 ms
		// gives 1 day, 2 h, 3 min, 4 s and 5 ms.
		return (int) (millis / 86400000L);
	}

	public int getHours()
	{
		return (int) (millis % 86400000L / 3600000L);
	}

	public int getMinutes()
	{
		return (int) (millis % 3600000L / 60000L);
	}

	public int getSeconds()
	{
		return (int) (millis % 60000L / 1000L);
	}

	public int getMilliseconds()
	{
		return (int) (millis % 1000L);
	}

	public int getHundredths()
	{
		return (int) (millis % 1000L / 10L);
	}

	public int getTenths()
	{
		return (int) (millis % 1000L / 100L);
	}

	// ---------------------------------------------------------------------------------------------
	// Affectation
	// ---------------------------------------------------------------------------------------------

	@Override
	public void setValeur(final WDObjet valeur)
	{
		if (valeur == null)
		{
			millis = 0;
			return;
		}
		final WDObjet v = valeur.getValeur();
		// The wrapped value is unwrapped first so its real type is matched; a WDHeure is tested
		// before the numeric case so it contributes getTotalMillis() rather than its
		// hundredths-based getLong().
		if (v instanceof WDDuree)
		{
			millis = ((WDDuree) v).millis;
		}
		else if (v instanceof WDHeure)
		{
			millis = ((WDHeure) v).getTotalMillis();
		}
		else if (v != null && v.isNumerique())
		{
			millis = v.getLong();
		}
		else
		{
			// Any other value is converted through the text form of the original argument.
			setValeur(valeur.getString());
		}
	}

	@Override
	public void setValeur(final String valeur)
	{
		final String texte = valeur == null ? "" : valeur.trim();
		// The sign is read from the text before the digits are extracted, and only a leading minus
		// counts.
		final boolean negatif = texte.startsWith("-");
		final String chiffres = WDDate.extraireChiffres(texte);
		long res;
		// With 14 or more digits the last nine are HHMMSSCCC and all digits before them are days,
		// so 00001020304005 gives 86400000 + 7200000 + 180000 + 4000 + 5 = 93784005 ms; shorter
		// runs are a plain millisecond count (1500 is 1.5 s) and no digits gives zero.
		if (chiffres.length() >= 14)
		{
			final int n = chiffres.length();
			final long jours = Long.parseLong(chiffres.substring(0, n - 9));
			res = jours * 86400000L
					+ WDDate.parse(chiffres, n - 9, n - 7) * 3600000L
					+ WDDate.parse(chiffres, n - 7, n - 5) * 60000L
					+ WDDate.parse(chiffres, n - 5, n - 3) * 1000L
					+ WDDate.parse(chiffres, n - 3, n);
		}
		else if (chiffres.length() > 0)
		{
			res = Long.parseLong(chiffres);
		}
		else
		{
			res = 0;
		}
		millis = negatif ? -res : res;
	}

	@Override
	public void setValeur(final int valeur)
	{
		millis = valeur;
	}

	@Override
	public void setValeur(final long valeur)
	{
		millis = valeur;
	}

	@Override
	public void setValeur(final double valeur)
	{
		// Rounds to the nearest millisecond, so 2.5 becomes 3.
		millis = Math.round(valeur);
	}

	@Override
	public void razVariable()
	{
		millis = 0;
	}

	// ---------------------------------------------------------------------------------------------
	// Propriétés
	// ---------------------------------------------------------------------------------------------

	@Override
	public WDObjet getProp(final EWDPropriete propriete)
	{
		// The property ordinal is mapped through DatePropertyMap.dateFieldIndex; indexes 3 to 7
		// give the signed parts of the duration, any other goes to WDObjet.
		switch (DatePropertyMap.dateFieldIndex[propriete.ordinal()])
		{
			case 3:
				return new WDEntier4(getDays());
			case 4:
				return new WDEntier4(getHours());
			case 5:
				return new WDEntier4(getMinutes());
			case 6:
				return new WDEntier4(getSeconds());
			case 7:
				return new WDEntier4(getMilliseconds());
			default:
				return super.getProp(propriete);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Opérateurs
	// ---------------------------------------------------------------------------------------------

	@Override
	public WDObjet opPlus(final WDObjet operande)
	{
		final WDObjet v = operande.getValeur();
		// Durations and numbers are both added through their getDuree() value; a new WDDuree is
		// returned, so this instance is left unchanged.
		if (v instanceof WDDuree || v.isNumerique())
		{
			return new WDDuree(millis + v.getDuree());
		}
		return super.opPlus(operande);
	}

	@Override
	public WDObjet opMoins(final WDObjet operande)
	{
		final WDObjet v = operande.getValeur();
		if (v instanceof WDDuree || v.isNumerique())
		{
			return new WDDuree(millis - v.getDuree());
		}
		return super.opMoins(operande);
	}

	@Override
	public WDObjet opMult(final WDObjet operande)
	{
		// The factor is read as a double and the product rounded, e.g. 1500 ms times 1.5 gives
		// 2250 ms.
		return new WDDuree(Math.round(millis * operande.getDouble()));
	}

	@Override
	public WDObjet opDiv(final WDObjet operande)
	{
		final WDObjet v = operande.getValeur();
		if (v instanceof WDDuree)
		{
			// Duration over duration is a plain ratio, 3000 / 2000 giving 1.5; a zero divisor
			// yields 0 instead of infinity or NaN.
			return new WDReel(v.getDuree() == 0 ? 0 : (double) millis / v.getDuree());
		}
		final double d = operande.getDouble();
		// Any other divisor gives a rounded duration, 1000 / 3 giving 333 ms, and dividing by zero
		// gives a zero duration.
		return new WDDuree(d == 0 ? 0 : Math.round(millis / d));
	}

	@Override
	public WDObjet opMoinsUnaire()
	{
		return new WDDuree(-millis);
	}

	public int compare(final WDObjet valeur)
	{
		// A null operand makes this duration compare as greater; otherwise only the sign of the
		// millisecond difference is returned.
		return valeur == null ? 1 : Long.signum(millis - valeur.getDuree());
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

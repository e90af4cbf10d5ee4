package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.utils.PackedDate;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Type Date du WLangage : une date au format AAAAMMJJ.
 * <br>Par défaut une date vaut la date du jour.
 * <br>Sa valeur entière est le nombre de jours écoulés depuis le 31/12/1799 (le 01/01/1800 vaut 1).
 */
public class WDDate extends WDObjet implements DateConstants
{
	public static final ObjetFactory<WDDate> CREATOR = new WDDateCreator();

	/**
	 * Identifiant du type Date.
	 */
	public static final int TYPE_DATE = 24;

	/**
	 * Année, mois (1 à 12) et jour (1 à 31) de la date.
	 */
	protected int annee;
	protected int mois;
	protected int jour;

	/**
	 * Date vide (chaîne vide affectée).
	 */
	protected boolean vide = false;

	/**
	 * Date du jour.
	 */
	public WDDate()
	{
		final GregorianCalendar cal = new GregorianCalendar();
		annee = cal.get(Calendar.YEAR);
		mois = cal.get(Calendar.MONTH) + 1;
		jour = cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Date à partir de l'année, du mois (1 à 12) et du jour.
	 */
	public WDDate(final int annee, final int mois, final int jour)
	{
		this.annee = annee;
		this.mois = mois;
		this.jour = jour;
	}

	/**
	 * Date à partir de son numéro de jour (nombre de jours depuis le 31/12/1799).
	 */
	public WDDate(final int numeroJour)
	{
		setNumeroJour(numeroJour);
	}

	/**
	 * Date à partir d'une chaîne AAAAMMJJ.
	 */
	public WDDate(final String date)
	{
		setValeur(date);
	}

	/**
	 * Date à partir d'une autre valeur.
	 */
	public WDDate(final WDObjet valeur)
	{
		this();
		setValeur(valeur);
	}

	// ---------------------------------------------------------------------------------------------
	// Type
	// ---------------------------------------------------------------------------------------------

	@Override
	public int getTypeVar()
	{
		return TYPE_DATE;
	}

	@Override
	public String getNomType()
	{
		return "Date";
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
		return format(annee, 4) + format(mois, 2) + format(jour, 2);
	}

	@Override
	public String getDate()
	{
		return getString();
	}

	@Override
	public String getDateHeure()
	{
		return vide ? "" : getString() + "00000000";
	}

	/**
	 * Numéro du jour de la date.
	 */
	@Override
	public long getLong()
	{
		return isValid() ? toNumeroJour(annee, mois, jour) : 0;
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
		return isValid() ? format(annee, 4) + "-" + format(mois, 2) + "-" + format(jour, 2) : getString();
	}

	@Override
	public boolean isNull()
	{
		return false;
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
		if (v instanceof WDDate)
		{
			final WDDate date = (WDDate) v;
			annee = date.annee;
			mois = date.mois;
			jour = date.jour;
			vide = date.vide;
		}
		else if (v instanceof WDDateHeure)
		{
			setValeur(((WDDateHeure) v).getDate());
		}
		else if (v != null && v.isNumerique())
		{
			setValeur(v.getLong());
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
		vide = false;
		if (texte.length() == 0)
		{
			vide = true;
			annee = 0;
			mois = 0;
			jour = 0;
			return;
		}
		final String chiffres = extraireChiffres(texte);
		if (chiffres.length() >= 8)
		{
			annee = parse(chiffres, 0, 4);
			mois = parse(chiffres, 4, 6);
			jour = parse(chiffres, 6, 8);
		}
		else
		{
			annee = 0;
			mois = 0;
			jour = 0;
		}
	}

	@Override
	public void setValeur(final int valeur)
	{
		setValeur((long) valeur);
	}

	/**
	 * Un nombre est un numéro de jour ; un nombre de 8 chiffres est une date AAAAMMJJ.
	 */
	@Override
	public void setValeur(final long valeur)
	{
		if (valeur >= 10000101L && valeur <= 99991231L)
		{
			setValeur(String.valueOf(valeur));
		}
		else
		{
			setNumeroJour((int) valeur);
		}
	}

	@Override
	public void razVariable()
	{
		final GregorianCalendar cal = new GregorianCalendar();
		annee = cal.get(Calendar.YEAR);
		mois = cal.get(Calendar.MONTH) + 1;
		jour = cal.get(Calendar.DAY_OF_MONTH);
		vide = false;
	}

	/**
	 * Positionne la date à partir de son numéro de jour.
	 */
	public void setNumeroJour(final int numeroJour)
	{
		final GregorianCalendar cal = new GregorianCalendar(1799, Calendar.DECEMBER, 31);
		cal.add(Calendar.DAY_OF_MONTH, numeroJour);
		annee = cal.get(Calendar.YEAR);
		mois = cal.get(Calendar.MONTH) + 1;
		jour = cal.get(Calendar.DAY_OF_MONTH);
		vide = false;
	}

	// ---------------------------------------------------------------------------------------------
	// Parties de la date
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

	public void setYear(final int annee)
	{
		this.annee = annee;
		vide = false;
	}

	public void setMonth(final int mois)
	{
		this.mois = mois;
		vide = false;
	}

	public void setDay(final int jour)
	{
		this.jour = jour;
		vide = false;
	}

	public void setAnnee(final int annee)
	{
		setYear(annee);
		limiterJour();
	}

	public void setMois(final int mois)
	{
		setMonth(Math.max(1, Math.min(12, mois)));
		limiterJour();
	}

	/**
	 * Change le jour : il est ramené dans les jours du mois (setJour(31) donne le dernier jour du mois).
	 */
	public void setJour(final int jour)
	{
		setDay(jour);
		limiterJour();
	}

	private void limiterJour()
	{
		if (mois >= 1 && mois <= 12)
		{
			jour = Math.max(1, Math.min(jour, getNbJoursMois(annee, mois)));
		}
	}

	/**
	 * Positionne la date sur une date du planning.
	 */
	public void setDate(final PackedDate date)
	{
		annee = date.getYear();
		mois = date.getMonth();
		jour = date.getDay();
		vide = false;
	}

	public int getJourDuMois()
	{
		return jour;
	}

	/**
	 * Ajoute des mois à la date (le jour est ramené dans les jours du mois obtenu).
	 */
	public void ajouterMois(final int nombre)
	{
		final GregorianCalendar cal = toCalendar();
		cal.add(Calendar.MONTH, nombre);
		annee = cal.get(Calendar.YEAR);
		mois = cal.get(Calendar.MONTH) + 1;
		jour = cal.get(Calendar.DAY_OF_MONTH);
	}

	public void addDays(final int nombre)
	{
		ajouterJours(nombre);
	}

	/**
	 * Jour de la semaine : 1 pour lundi ... 7 pour dimanche.
	 */
	public int getDayOfWeek()
	{
		return toDayOfWeek(toCalendar().get(Calendar.DAY_OF_WEEK));
	}

	public boolean isLeapYear()
	{
		return isBissextile(annee);
	}

	public String getYearString()
	{
		return format(annee, 4);
	}

	public String getMonthString()
	{
		return format(mois, 2);
	}

	public String getDayString()
	{
		return format(jour, 2);
	}

	public String getDayName()
	{
		return DateFormatSymbols.getInstance().getWeekdays()[toCalendar().get(Calendar.DAY_OF_WEEK)];
	}

	public String getShortDayName()
	{
		return DateFormatSymbols.getInstance().getShortWeekdays()[toCalendar().get(Calendar.DAY_OF_WEEK)];
	}

	public String getMonthName()
	{
		return mois >= 1 && mois <= 12 ? DateFormatSymbols.getInstance().getMonths()[mois - 1] : "";
	}

	public String getShortMonthName()
	{
		return mois >= 1 && mois <= 12 ? DateFormatSymbols.getInstance().getShortMonths()[mois - 1] : "";
	}

	// ---------------------------------------------------------------------------------------------
	// Validité
	// ---------------------------------------------------------------------------------------------

	/**
	 * Indique si la date est une date valide.
	 */
	public boolean isValid()
	{
		return !vide && isDateValide(annee, mois, jour);
	}

	/**
	 * Vérifie la validité de la date.
	 *
	 * @param avecErreur true pour déclencher une erreur si la date n'est pas valide.
	 * @return true si la date est valide.
	 */
	public boolean checkValidity(final boolean avecErreur)
	{
		final boolean valide = isValid();
		if (!valide && avecErreur)
		{
			WDErreurManager.raiseError("La date " + getString() + " n'est pas valide.");
		}
		return valide;
	}

	// ---------------------------------------------------------------------------------------------
	// Conversions
	// ---------------------------------------------------------------------------------------------

	/**
	 * Calendrier (heure locale) positionné à minuit de la date.
	 */
	public GregorianCalendar toCalendar()
	{
		final GregorianCalendar cal = new GregorianCalendar();
		cal.clear();
		cal.set(annee, mois - 1, jour, 0, 0, 0);
		return cal;
	}

	/**
	 * Nombre de millisecondes depuis le 01/01/1970 à minuit de la date, dans le fuseau du calendrier fourni.
	 */
	public long toMillis(final Calendar calendrier)
	{
		calendrier.clear();
		calendrier.set(annee, mois - 1, jour, 0, 0, 0);
		return calendrier.getTimeInMillis();
	}

	@Override
	public long getTimestamp()
	{
		return toCalendar().getTimeInMillis();
	}

	// ---------------------------------------------------------------------------------------------
	// Propriétés
	// ---------------------------------------------------------------------------------------------

	@Override
	public WDObjet getProp(final EWDPropriete propriete)
	{
		switch (DatePropertyIndexMap.propertyIndex[propriete.ordinal()])
		{
			case 1:
				return new WDEntier4(annee);
			case 2:
				return new WDEntier4(mois);
			case 3:
				return new WDEntier4(jour);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(final EWDPropriete propriete, final WDObjet valeur)
	{
		switch (DatePropertyIndexMap.propertyIndex[propriete.ordinal()])
		{
			case 1:
				setAnnee(valeur.getInt());
				break;
			case 2:
				setMois(valeur.getInt());
				break;
			case 3:
				setJour(valeur.getInt());
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	public void opIncProp(final EWDPropriete propriete, final WDObjet valeur)
	{
		if (!ajouter(propriete, valeur.getInt()))
		{
			super.opIncProp(propriete, valeur);
		}
	}

	@Override
	public void opDecProp(final EWDPropriete propriete, final WDObjet valeur)
	{
		if (!ajouter(propriete, -valeur.getInt()))
		{
			super.opDecProp(propriete, valeur);
		}
	}

	/**
	 * Ajoute des années, des mois ou des jours à la date (le résultat est toujours une date valide).
	 *
	 * @return false si la propriété n'est pas une partie de la date.
	 */
	private boolean ajouter(final EWDPropriete propriete, final int nombre)
	{
		final int champ;
		switch (DatePropertyIndexMap.propertyIndex[propriete.ordinal()])
		{
			case 1:
				champ = Calendar.YEAR;
				break;
			case 2:
				champ = Calendar.MONTH;
				break;
			case 3:
				champ = Calendar.DAY_OF_MONTH;
				break;
			default:
				return false;
		}
		final GregorianCalendar cal = toCalendar();
		cal.add(champ, nombre);
		annee = cal.get(Calendar.YEAR);
		mois = cal.get(Calendar.MONTH) + 1;
		jour = cal.get(Calendar.DAY_OF_MONTH);
		return true;
	}

	// ---------------------------------------------------------------------------------------------
	// Opérateurs
	// ---------------------------------------------------------------------------------------------

	/**
	 * Date + nombre de jours.
	 */
	@Override
	public WDObjet opPlus(final WDObjet operande)
	{
		final WDObjet v = operande.getValeur();
		if (v instanceof WDDuree)
		{
			final WDDate res = new WDDate(annee, mois, jour);
			res.ajouterJours((int) (((WDDuree) v).getDuree() / 86400000L));
			return res;
		}
		if (v.isNumerique())
		{
			final WDDate res = new WDDate(annee, mois, jour);
			res.ajouterJours(v.getInt());
			return res;
		}
		return super.opPlus(operande);
	}

	/**
	 * Date - nombre de jours, ou date - date (durée).
	 */
	@Override
	public WDObjet opMoins(final WDObjet operande)
	{
		final WDObjet v = operande.getValeur();
		if (v instanceof WDDate)
		{
			return new WDDuree((getLong() - v.getLong()) * 86400000L);
		}
		if (v instanceof WDDuree)
		{
			final WDDate res = new WDDate(annee, mois, jour);
			res.ajouterJours((int) (-((WDDuree) v).getDuree() / 86400000L));
			return res;
		}
		if (v.isNumerique())
		{
			final WDDate res = new WDDate(annee, mois, jour);
			res.ajouterJours(-v.getInt());
			return res;
		}
		return super.opMoins(operande);
	}

	/**
	 * Ajoute un nombre de jours à la date.
	 */
	public void ajouterJours(final int nombre)
	{
		final GregorianCalendar cal = toCalendar();
		cal.add(Calendar.DAY_OF_MONTH, nombre);
		annee = cal.get(Calendar.YEAR);
		mois = cal.get(Calendar.MONTH) + 1;
		jour = cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Compare la date à une valeur (comparaison des chaînes AAAAMMJJ).
	 *
	 * @return un nombre négatif, nul ou positif.
	 */
	public int compare(final WDObjet valeur)
	{
		return getString().compareTo(valeur == null ? "" : valeur.getDate());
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

	// ---------------------------------------------------------------------------------------------
	// Outils
	// ---------------------------------------------------------------------------------------------

	/**
	 * Nombre de jours du mois.
	 */
	public static int getNbJoursMois(final int annee, final int mois)
	{
		switch (mois)
		{
			case 2:
				return isBissextile(annee) ? 29 : 28;
			case 4:
			case 6:
			case 9:
			case 11:
				return 30;
			default:
				return MAX_DAY;
		}
	}

	public static boolean isBissextile(final int annee)
	{
		return (annee % 4 == 0 && annee % 100 != 0) || annee % 400 == 0;
	}

	static boolean isDateValide(final int annee, final int mois, final int jour)
	{
		return annee > 0 && mois >= 1 && mois <= MONTHS_PER_YEAR && jour >= 1 && jour <= getNbJoursMois(annee, mois);
	}

	/**
	 * Numéro de jour d'une date (nombre de jours depuis le 31/12/1799).
	 */
	static long toNumeroJour(final int annee, final int mois, final int jour)
	{
		return joursDepuis1970(annee, mois, jour) - joursDepuis1970(1799, 12, 31);
	}

	/**
	 * Nombre de jours entre le 01/01/1970 et la date (calendrier grégorien, sans fuseau horaire).
	 */
	private static long joursDepuis1970(final int annee, final int mois, final int jour)
	{
		final GregorianCalendar cal = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(annee, mois - 1, jour);
		return Math.floorDiv(cal.getTimeInMillis(), 86400000L);
	}

	/**
	 * Jour de la semaine WLangage (1 = lundi ... 7 = dimanche) à partir de celui d'un Calendar.
	 */
	static int toDayOfWeek(final int jourCalendar)
	{
		return jourCalendar == Calendar.SUNDAY ? 7 : jourCalendar - 1;
	}

	static String format(final int valeur, final int longueur)
	{
		final StringBuilder sb = new StringBuilder(String.valueOf(Math.abs(valeur)));
		while (sb.length() < longueur)
		{
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	static int parse(final String texte, final int debut, final int fin)
	{
		if (texte.length() < fin)
		{
			return 0;
		}
		try
		{
			return Integer.parseInt(texte.substring(debut, fin));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	static String extraireChiffres(final String texte)
	{
		final StringBuilder sb = new StringBuilder(texte.length());
		for (int i = 0; i < texte.length(); i++)
		{
			final char c = texte.charAt(i);
			if (c >= '0' && c <= '9')
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
}

package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDHeure;

import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions entre textes, nombres, indices, dates et octets utilisées par le framework.
 * <p>
 * Les textes numériques suivent les règles du WLangage : espaces ignorés, signe facultatif, point ou virgule comme
 * séparateur décimal, exposant facultatif ; seul le début numérique d'un texte est pris en compte ("12abc" vaut
 * 12) et un texte non numérique vaut 0.
 */
public class ValueConverter
{
	/**
	 * Format des dates WLangage (AAAAMMJJ).
	 */
	private static final String FORMAT_DATE = "yyyyMMdd";

	/**
	 * Format des dates-heures WLangage (AAAAMMJJHHMMSSmmm).
	 */
	private static final String FORMAT_DATE_HEURE = "yyyyMMddHHmmssSSS";

	/**
	 * Format compact des dates-heures (AAAAMMJJHHMMSS).
	 */
	private static final String FORMAT_DATE_HEURE_COMPACT = "yyyyMMddHHmmss";

	protected ValueConverter()
	{
	}

	// ---------------------------------------------------------------------------------------------
	// Indices : le WLangage compte à partir de 1, java à partir de 0
	// ---------------------------------------------------------------------------------------------

	/**
	 * Indice WLangage vers indice java : les valeurs positives sont décrémentées, les autres conservées.
	 */
	public static int decrementIfPositive(int p_indice)
	{
		return p_indice > 0 ? p_indice - 1 : p_indice;
	}

	/**
	 * Indice java vers indice WLangage : les valeurs positives ou nulles sont incrémentées, les autres (-1 pour
	 * "aucun") conservées.
	 */
	public static int incrementIfNonNegative(int p_indice)
	{
		return p_indice >= 0 ? p_indice + 1 : p_indice;
	}

	/**
	 * Indice java vers indice WLangage.
	 */
	public static int convertIndex(int p_indice)
	{
		return incrementIfNonNegative(p_indice);
	}

	/**
	 * Indice WLangage vers indice java.
	 */
	public static int toZeroBasedIndex(int p_indice)
	{
		return decrementIfPositive(p_indice);
	}

	/**
	 * Indice WLangage vers indice interne (java).
	 */
	public static int toInternalIndex(int p_indice)
	{
		return decrementIfPositive(p_indice);
	}

	/**
	 * Indice WLangage vers indice java.
	 */
	public static int toJavaIndex(int p_indice)
	{
		return decrementIfPositive(p_indice);
	}

	/**
	 * Indice java vers indice WLangage.
	 */
	public static int toExternalIndex(int p_indice)
	{
		return incrementIfNonNegative(p_indice);
	}

	/**
	 * Indice écrit dans un nom d'élément ("3" pour le troisième).
	 */
	public static int parseIndex(String p_nom)
	{
		return parseInt(p_nom);
	}

	// ---------------------------------------------------------------------------------------------
	// Nombres
	// ---------------------------------------------------------------------------------------------

	/**
	 * Longueur du début numérique du texte (0 si le texte ne commence pas par un nombre).
	 * 
	 * @param p_entier
	 *            true pour ne reconnaître qu'un entier (ni séparateur décimal ni exposant)
	 */
	private static int longueurNombre(String p_texte, boolean p_entier)
	{
		final int n = p_texte.length();
		int i = 0;
		if (i < n && (p_texte.charAt(i) == '-' || p_texte.charAt(i) == '+'))
		{
			i++;
		}
		int chiffres = 0;
		while (i < n && Character.isDigit(p_texte.charAt(i)))
		{
			i++;
			chiffres++;
		}
		if (!p_entier && i < n && (p_texte.charAt(i) == '.' || p_texte.charAt(i) == ','))
		{
			int j = i + 1;
			int decimales = 0;
			while (j < n && Character.isDigit(p_texte.charAt(j)))
			{
				j++;
				decimales++;
			}
			if (chiffres + decimales > 0)
			{
				i = j;
				chiffres += decimales;
			}
		}
		if (chiffres == 0)
		{
			return 0;
		}
		if (!p_entier && i < n && (p_texte.charAt(i) == 'e' || p_texte.charAt(i) == 'E'))
		{
			int j = i + 1;
			if (j < n && (p_texte.charAt(j) == '-' || p_texte.charAt(j) == '+'))
			{
				j++;
			}
			final int debutExposant = j;
			while (j < n && Character.isDigit(p_texte.charAt(j)))
			{
				j++;
			}
			if (j > debutExposant)
			{
				i = j;
			}
		}
		return i;
	}

	/**
	 * Début numérique normalisé du texte (séparateur décimal '.'), null si le texte ne commence pas par un nombre.
	 */
	private static String debutNumerique(String p_texte, boolean p_entier)
	{
		if (p_texte == null)
		{
			return null;
		}
		final String texte = p_texte.trim();
		final int longueur = longueurNombre(texte, p_entier);
		if (longueur == 0)
		{
			return null;
		}
		String res = texte.substring(0, longueur).replace(',', '.');
		if (res.startsWith("+"))
		{
			res = res.substring(1);
		}
		if (res.startsWith(".") || res.startsWith("-."))
		{
			res = res.replaceFirst("\\.", "0.");
		}
		return res;
	}

	/**
	 * Indique si tout le texte (aux espaces près) est un nombre.
	 */
	public static boolean isNumber(String p_texte)
	{
		if (p_texte == null)
		{
			return false;
		}
		final String texte = p_texte.trim();
		return texte.length() > 0 && longueurNombre(texte, false) == texte.length();
	}

	/**
	 * Indique si tout le texte (aux espaces près) est un entier représentable sur 8 octets.
	 */
	public static boolean isIntegerNumber(String p_texte)
	{
		if (p_texte == null)
		{
			return false;
		}
		final String texte = p_texte.trim();
		if (texte.length() == 0 || longueurNombre(texte, true) != texte.length())
		{
			return false;
		}
		try
		{
			Long.parseLong(texte.startsWith("+") ? texte.substring(1) : texte);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Valeur réelle du texte ("2.50" et "2,50" valent 2.5, "" et "abc" valent 0).
	 */
	public static double parseDouble(String p_texte)
	{
		final String nombre = debutNumerique(p_texte, false);
		if (nombre == null)
		{
			return 0;
		}
		try
		{
			return Double.parseDouble(nombre);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * @see #parseDouble(String)
	 */
	public static double toDouble(String p_texte)
	{
		return parseDouble(p_texte);
	}

	/**
	 * Valeur décimale exacte du texte (0 si le texte n'est pas numérique).
	 */
	public static BigDecimal toBigDecimal(String p_texte)
	{
		final String nombre = debutNumerique(p_texte, false);
		if (nombre == null)
		{
			return BigDecimal.ZERO;
		}
		try
		{
			return new BigDecimal(nombre);
		}
		catch (NumberFormatException e)
		{
			return BigDecimal.ZERO;
		}
	}

	/**
	 * Valeur entière du texte : la partie décimale est ignorée ("12.7" vaut 12, "abc" vaut 0).
	 */
	public static long parseLong(String p_texte)
	{
		final String entier = debutNumerique(p_texte, true);
		if (entier != null)
		{
			try
			{
				final String texte = p_texte.trim();
				final int longueur = longueurNombre(texte, false);
				if (longueur == longueurNombre(texte, true))
				{
					return Long.parseLong(entier);
				}
			}
			catch (NumberFormatException e)
			{
				// dépassement : passage par le réel
			}
		}
		return (long) parseDouble(p_texte);
	}

	/**
	 * @see #parseLong(String)
	 */
	public static int parseInt(String p_texte)
	{
		return (int) parseLong(p_texte);
	}

	/**
	 * @see #parseLong(String)
	 */
	public static int toInt(String p_texte)
	{
		return parseInt(p_texte);
	}

	/**
	 * Entier écrit dans la base indiquée (2 à 36) ; la lecture s'arrête au premier caractère invalide.
	 */
	public static long parseRadixNumber(String p_texte, int p_base)
	{
		if (p_texte == null)
		{
			return 0;
		}
		String texte = p_texte.trim();
		boolean negatif = false;
		if (texte.startsWith("-") || texte.startsWith("+"))
		{
			negatif = texte.charAt(0) == '-';
			texte = texte.substring(1);
		}
		if (p_base == 16 && (texte.startsWith("0x") || texte.startsWith("0X")))
		{
			texte = texte.substring(2);
		}
		long res = 0;
		for (int i = 0; i < texte.length(); i++)
		{
			final int chiffre = Character.digit(texte.charAt(i), p_base);
			if (chiffre < 0)
			{
				break;
			}
			res = res * p_base + chiffre;
		}
		return negatif ? -res : res;
	}

	/**
	 * Texte d'un réel avec au plus le nombre de chiffres significatifs indiqué et sans zéros inutiles (5.0 donne
	 * "5", 2.50 donne "2.5").
	 */
	public static String formatDouble(double p_valeur, int p_chiffres)
	{
		if (Double.isNaN(p_valeur) || Double.isInfinite(p_valeur))
		{
			return String.valueOf(p_valeur);
		}
		if (p_valeur == 0)
		{
			return "0";
		}
		BigDecimal valeur = BigDecimal.valueOf(p_valeur);
		if (p_chiffres > 0)
		{
			valeur = valeur.round(new MathContext(p_chiffres));
		}
		valeur = valeur.stripTrailingZeros();
		if (valeur.signum() == 0)
		{
			return "0";
		}
		return valeur.toPlainString();
	}

	/**
	 * Texte d'un entier.
	 */
	public static String toString(int p_valeur)
	{
		return String.valueOf(p_valeur);
	}

	/**
	 * Entier complété à gauche par des zéros jusqu'à la longueur indiquée.
	 */
	public static String zeroPad(long p_valeur, int p_longueur)
	{
		final boolean negatif = p_valeur < 0;
		final StringBuilder res = new StringBuilder(String.valueOf(Math.abs(p_valeur)));
		while (res.length() < p_longueur)
		{
			res.insert(0, '0');
		}
		if (negatif)
		{
			res.insert(0, '-');
		}
		return res.toString();
	}

	/**
	 * @see #zeroPad(long, int)
	 */
	public static String padNumber(long p_valeur, int p_longueur)
	{
		return zeroPad(p_valeur, p_longueur);
	}

	/**
	 * Entier signé lu en petit-boutiste sur 1 à 8 octets.
	 */
	public static long readInteger(byte[] p_octets, int p_debut, int p_taille)
	{
		long res = 0;
		final int taille = Math.min(Math.max(p_taille, 0), 8);
		for (int i = taille - 1; i >= 0; i--)
		{
			final int position = p_debut + i;
			final int octet = p_octets != null && position >= 0 && position < p_octets.length ? p_octets[position] & 0xFF : 0;
			res = (res << 8) | octet;
		}
		if (taille > 0 && taille < 8)
		{
			final int decalage = 64 - 8 * taille;
			res = (res << decalage) >> decalage;
		}
		return res;
	}

	/**
	 * Réel lu en petit-boutiste sur 4 octets (réel sur 4) ou 8 octets (réel sur 8).
	 */
	public static double readFloatingNumber(byte[] p_octets, int p_debut, int p_taille)
	{
		if (p_taille == 4)
		{
			return Float.intBitsToFloat((int) readInteger(p_octets, p_debut, 4));
		}
		return Double.longBitsToDouble(readInteger(p_octets, p_debut, 8));
	}

	// ---------------------------------------------------------------------------------------------
	// Booléens
	// ---------------------------------------------------------------------------------------------

	/**
	 * Booléen d'un texte : un nombre est vrai s'il est non nul, "vrai"/"true" sont vrais, le reste est faux.
	 */
	public static boolean toBoolean(String p_texte)
	{
		if (p_texte == null)
		{
			return false;
		}
		final String texte = p_texte.trim();
		if (texte.length() == 0)
		{
			return false;
		}
		if (isNumber(texte))
		{
			return parseDouble(texte) != 0;
		}
		return texte.equalsIgnoreCase("vrai") || texte.equalsIgnoreCase("true");
	}

	/**
	 * @see #toBoolean(String)
	 */
	public static boolean parseBoolean(String p_texte)
	{
		return toBoolean(p_texte);
	}

	/**
	 * Indique si une valeur de paramétrage vaut vrai ("1", "true", "vrai", "oui", "yes").
	 */
	public static boolean isTrueValue(String p_texte)
	{
		if (p_texte == null)
		{
			return false;
		}
		final String texte = p_texte.trim();
		return toBoolean(texte) || texte.equalsIgnoreCase("oui") || texte.equalsIgnoreCase("yes");
	}

	// ---------------------------------------------------------------------------------------------
	// Octets et encodages
	// ---------------------------------------------------------------------------------------------

	/**
	 * Décode des octets avec l'encodage indiqué.
	 */
	public static String decodeBytes(byte[] p_octets, String p_charset)
	{
		return CoreUtils.decodeBytes(p_octets, p_charset);
	}

	/**
	 * Encode un texte avec l'encodage indiqué.
	 */
	public static byte[] encodeString(String p_texte, String p_charset)
	{
		return CoreUtils.encodeString(p_texte, p_charset);
	}

	/**
	 * Encode un texte en UTF-8.
	 */
	public static byte[] encodeDefault(String p_texte)
	{
		return p_texte == null ? new byte[0] : p_texte.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * @see #encodeDefault(String)
	 */
	public static byte[] toBytes(String p_texte)
	{
		return encodeDefault(p_texte);
	}

	/**
	 * Décode des octets UTF-8.
	 */
	public static String bytesToStringDefault(byte[] p_octets)
	{
		return p_octets == null ? "" : new String(p_octets, StandardCharsets.UTF_8);
	}

	/**
	 * @see #bytesToStringDefault(byte[])
	 */
	public static String fromBytes(byte[] p_octets)
	{
		return bytesToStringDefault(p_octets);
	}

	/**
	 * Octets écrits en hexadécimal (deux chiffres majuscules par octet).
	 */
	public static String encodeBytes(byte[] p_octets)
	{
		final StringBuilder res = new StringBuilder();
		if (p_octets != null)
		{
			for (byte octet : p_octets)
			{
				res.append(Character.toUpperCase(Character.forDigit((octet >> 4) & 0xF, 16)));
				res.append(Character.toUpperCase(Character.forDigit(octet & 0xF, 16)));
			}
		}
		return res.toString();
	}

	/**
	 * Décode une valeur écrite en hexadécimal et chiffrée par ou exclusif avec la clé.
	 */
	public static String decode(String p_hexa, String p_cle)
	{
		if (p_hexa == null)
		{
			return "";
		}
		final int n = p_hexa.length() / 2;
		final byte[] octets = new byte[n];
		final byte[] cle = p_cle == null ? new byte[0] : p_cle.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < n; i++)
		{
			int octet = (Character.digit(p_hexa.charAt(2 * i), 16) << 4) | Character.digit(p_hexa.charAt(2 * i + 1), 16);
			if (cle.length > 0)
			{
				octet ^= cle[i % cle.length];
			}
			octets[i] = (byte) octet;
		}
		return new String(octets, StandardCharsets.ISO_8859_1);
	}

	// ---------------------------------------------------------------------------------------------
	// Noms
	// ---------------------------------------------------------------------------------------------

	/**
	 * Nom java généré pour un nom WLangage : préfixe, accents retirés, caractères invalides remplacés par '_'.
	 * 
	 * @param p_nom
	 *            nom WLangage ("sLangueSauvée")
	 * @param p_prefixe
	 *            préfixe des noms générés (null pour aucun)
	 */
	public static String toIdentifier(String p_nom, String p_prefixe)
	{
		final String nom = p_nom == null ? "" : Normalizer.normalize(p_nom, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
		final StringBuilder res = new StringBuilder(p_prefixe == null ? "" : p_prefixe);
		for (int i = 0; i < nom.length(); i++)
		{
			final char c = nom.charAt(i);
			res.append(Character.isJavaIdentifierPart(c) ? c : '_');
		}
		return res.toString();
	}

	/**
	 * @see #toIdentifier(String, String)
	 */
	public static String convertirNom(String p_nom, String p_prefixe)
	{
		return toIdentifier(p_nom, p_prefixe);
	}

	/**
	 * Nom composé d'un nom et d'un suffixe.
	 */
	public static String buildName(String p_nom, String p_suffixe)
	{
		return (p_nom == null ? "" : p_nom) + (p_suffixe == null ? "" : p_suffixe);
	}

	/**
	 * Nom court (sans paquetage) d'une classe.
	 */
	public static String getShortClassName(Class<?> p_classe)
	{
		return p_classe == null ? "" : p_classe.getSimpleName();
	}

	/**
	 * Nom WLangage d'une classe générée (sans le préfixe GWD et la lettre de genre).
	 */
	public static String getWdClassName(Class<?> p_classe)
	{
		final String nom = getShortClassName(p_classe);
		return nom.startsWith("GWD") && nom.length() > 4 ? nom.substring(4) : nom;
	}

	/**
	 * Nom du type WLangage correspondant à un code de type (TypeVar).
	 */
	public static String getTypeLabel(int p_type)
	{
		switch (p_type)
		{
			case 0:
				return "Null";
			case 1:
				return "Booléen";
			case 2:
				return "Entier sans signe sur 1 octet";
			case 3:
				return "Entier sans signe sur 2 octets";
			case 4:
				return "Entier sans signe sur 4 octets";
			case 5:
				return "Entier sans signe sur 8 octets";
			case 6:
				return "Entier sur 1 octet";
			case 7:
				return "Entier sur 2 octets";
			case 8:
				return "Entier";
			case 9:
				return "Entier sur 8 octets";
			case 14:
				return "Entier système";
			case 10:
				return "Monétaire";
			case 11:
				return "Réel sur 4 octets";
			case 12:
				return "Réel";
			case 13:
				return "Numérique";
			case 16:
			case 81:
				return "Chaîne";
			case 17:
			case 19:
				return "Chaîne ANSI";
			case 24:
				return "Date";
			case 25:
				return "Heure";
			case 26:
				return "DateHeure";
			case 27:
				return "Durée";
			case 28:
			case 30:
				return "Buffer";
			case 36:
				return "Structure";
			case 37:
				return "Classe";
			case 61:
				return "Procédure";
			case 150:
				return "Point";
			case 151:
				return "Rectangle";
			case 154:
				return "UUID";
			case 155:
				return "UUID 256";
			default:
				return "Type " + p_type;
		}
	}

	/**
	 * @see #getTypeLabel(int)
	 */
	public static String getTypeName(int p_type)
	{
		return getTypeLabel(p_type);
	}

	/**
	 * @see #getTypeLabel(int)
	 */
	public static String getClassTypeName(int p_type)
	{
		return getTypeLabel(p_type);
	}

	// ---------------------------------------------------------------------------------------------
	// Collections
	// ---------------------------------------------------------------------------------------------

	/**
	 * Tableau des éléments d'une collection.
	 */
	public static Object[] toObjectArray(Collection<?> p_elements)
	{
		return p_elements == null ? new Object[0] : p_elements.toArray();
	}

	// ---------------------------------------------------------------------------------------------
	// Durées, dates et heures
	// ---------------------------------------------------------------------------------------------

	/**
	 * Valeur entière exprimée dans l'unité : une durée est convertie dans l'unité, un nombre est supposé être
	 * déjà dans l'unité.
	 */
	public static int getIntFromObjet(WDObjet p_valeur, TimeUnit2 p_unite)
	{
		return (int) toDuration(p_valeur, p_unite);
	}

	/**
	 * @see #getIntFromObjet(WDObjet, TimeUnit2)
	 */
	public static long toDuration(WDObjet p_valeur, TimeUnit2 p_unite)
	{
		if (p_valeur == null)
		{
			return 0;
		}
		if (p_valeur.getTypeVar() == 27)
		{
			return (long) p_unite.fromMillis(p_valeur.getDuree());
		}
		return p_valeur.getLong();
	}

	/**
	 * Calendrier grégorien à la française (semaine commençant le lundi).
	 */
	public static GregorianCalendar getFrenchCalendar()
	{
		return new GregorianCalendar(Locale.FRANCE);
	}

	/**
	 * Calendrier grégorien par défaut.
	 */
	public static GregorianCalendar getCalendar()
	{
		return new GregorianCalendar();
	}

	/**
	 * Calendrier grégorien en temps universel.
	 */
	public static Calendar getUtcCalendar()
	{
		return new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.FRANCE);
	}

	private static String formater(String p_format, Date p_date, TimeZone p_zone)
	{
		final SimpleDateFormat format = new SimpleDateFormat(p_format, Locale.US);
		if (p_zone != null)
		{
			format.setTimeZone(p_zone);
		}
		return format.format(p_date == null ? new Date() : p_date);
	}

	/**
	 * Date au format AAAAMMJJ.
	 */
	public static String formatDate(Date p_date)
	{
		return formater(FORMAT_DATE, p_date, null);
	}

	/**
	 * Date-heure au format AAAAMMJJHHMMSSmmm.
	 */
	public static String formatDateTime(Date p_date)
	{
		return formater(FORMAT_DATE_HEURE, p_date, null);
	}

	/**
	 * @see #formatDateTime(Date)
	 */
	public static String formatTimestamp(Date p_date)
	{
		return formatDateTime(p_date);
	}

	/**
	 * @see #formatDateTime(Date)
	 */
	public static String formatDateDefault(Date p_date)
	{
		return formatDateTime(p_date);
	}

	/**
	 * @see #formatDateTime(Date)
	 */
	public static String fromDate(Date p_date)
	{
		return formatDateTime(p_date);
	}

	/**
	 * Date-heure au format AAAAMMJJHHMMSS.
	 */
	public static String formatDateTimeCompact(Date p_date)
	{
		return formater(FORMAT_DATE_HEURE_COMPACT, p_date, null);
	}

	/**
	 * Date-heure au format AAAAMMJJHHMMSSmmm dans le fuseau indiqué.
	 */
	public static String formatDateInZone(Date p_date, TimeZone p_zone)
	{
		return formater(FORMAT_DATE_HEURE, p_date, p_zone);
	}

	/**
	 * Date d'une valeur (date, date-heure ou texte AAAAMMJJ).
	 */
	public static WDDate getDate(WDObjet p_valeur, boolean p_avecErreur, boolean p_accepteVide)
	{
		return new WDDate(p_valeur);
	}

	/**
	 * Date-heure d'une valeur (date, date-heure ou texte AAAAMMJJHHMMSS).
	 */
	public static WDDateHeure getDateHeure(WDObjet p_valeur, boolean p_avecErreur, boolean p_accepteVide)
	{
		return new WDDateHeure(p_valeur);
	}

	/**
	 * Clé texte d'une date (AAAAMMJJ).
	 */
	public static String toDateKey(WDDate p_date)
	{
		return p_date.getDate();
	}

	/**
	 * Heure courte (HHMM).
	 */
	public static String toTimeShort(WDHeure p_heure)
	{
		final String heure = p_heure.getHeure();
		return heure.length() > 4 ? heure.substring(0, 4) : heure;
	}

	/**
	 * Lit une date saisie selon un masque WLangage (AAAA ou AA pour l'année, MM pour le mois, JJ pour le jour,
	 * "JJ/MM/AAAA" par exemple).
	 * 
	 * @return la date au format AAAAMMJJ, "" si le texte ne correspond pas au masque
	 */
	public static String parseDateWithFormat(String p_texte, String p_masque)
	{
		if (p_texte == null || p_masque == null || p_masque.length() == 0)
		{
			return p_texte == null ? "" : chiffres(p_texte);
		}
		// Rubriques du masque dans l'ordre : lettre et nombre de chiffres
		final StringBuilder lettres = new StringBuilder();
		final List<Integer> longueurs = new ArrayList<Integer>();
		for (int i = 0; i < p_masque.length();)
		{
			final char c = Character.toUpperCase(p_masque.charAt(i));
			int j = i;
			while (j < p_masque.length() && Character.toUpperCase(p_masque.charAt(j)) == c)
			{
				j++;
			}
			if (c == 'A' || c == 'Y' || c == 'M' || c == 'J' || c == 'D')
			{
				lettres.append(c == 'Y' ? 'A' : c == 'D' ? 'J' : c);
				longueurs.add(j - i);
			}
			i = j;
		}
		// Groupes de chiffres du texte ; un seul groupe est découpé selon les longueurs du masque
		final String[] groupes = p_texte.trim().split("[^0-9]+");
		final List<String> valeurs = new ArrayList<String>();
		for (String groupe : groupes)
		{
			if (groupe.length() > 0)
			{
				valeurs.add(groupe);
			}
		}
		if (valeurs.size() == 1 && lettres.length() > 1)
		{
			final String bloc = valeurs.get(0);
			valeurs.clear();
			int debut = 0;
			for (int longueur : longueurs)
			{
				if (debut + longueur > bloc.length())
				{
					return "";
				}
				valeurs.add(bloc.substring(debut, debut + longueur));
				debut += longueur;
			}
		}
		if (valeurs.size() < lettres.length())
		{
			return "";
		}
		int annee = -1;
		int mois = -1;
		int jour = -1;
		for (int i = 0; i < lettres.length(); i++)
		{
			final int valeur = parseInt(valeurs.get(i));
			switch (lettres.charAt(i))
			{
				case 'A':
					annee = valeurs.get(i).length() <= 2 ? 2000 + valeur : valeur;
					break;
				case 'M':
					mois = valeur;
					break;
				default:
					jour = valeur;
					break;
			}
		}
		if (annee < 0 || mois < 1 || mois > 12 || jour < 1 || jour > 31)
		{
			return "";
		}
		return zeroPad(annee, 4) + zeroPad(mois, 2) + zeroPad(jour, 2);
	}

	private static String chiffres(String p_texte)
	{
		final StringBuilder res = new StringBuilder();
		for (int i = 0; i < p_texte.length(); i++)
		{
			if (Character.isDigit(p_texte.charAt(i)))
			{
				res.append(p_texte.charAt(i));
			}
		}
		return res.toString();
	}

	/**
	 * Date AAAAMMJJ vers AAAA-MM-JJ (les textes déjà séparés sont conservés).
	 */
	public static String normalizeDateString(String p_texte)
	{
		final String c = chiffres(p_texte);
		if (c.length() < 8 || c.length() != p_texte.trim().length())
		{
			return p_texte;
		}
		return c.substring(0, 4) + "-" + c.substring(4, 6) + "-" + c.substring(6, 8);
	}

	/**
	 * Heure HHMMSS vers HH:MM:SS (les textes déjà séparés sont conservés).
	 */
	public static String normalizeTimeString(String p_texte)
	{
		final String c = chiffres(p_texte);
		if (c.length() < 4 || c.length() != p_texte.trim().length())
		{
			return p_texte;
		}
		return c.substring(0, 2) + ":" + c.substring(2, 4) + ":" + (c.length() >= 6 ? c.substring(4, 6) : "00");
	}

	/**
	 * Date-heure AAAAMMJJHHMMSS vers AAAA-MM-JJ HH:MM:SS (les textes déjà séparés sont conservés).
	 */
	public static String normalizeDateTimeString(String p_texte)
	{
		final String c = chiffres(p_texte);
		if (c.length() < 8 || c.length() != p_texte.trim().length())
		{
			return p_texte;
		}
		final String date = normalizeDateString(c.substring(0, 8));
		return c.length() > 8 ? date + " " + normalizeTimeString(c.substring(8)) : date;
	}
}

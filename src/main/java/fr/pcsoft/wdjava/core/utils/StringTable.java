package fr.pcsoft.wdjava.core.utils;

import android.os.Build;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Tables des langues (identifiants de langue des projets) et des pays (noms et codes ISO 3166).
 */
public class StringTable
{
	/**
	 * Langues connues : identifiant de langue du projet, code ISO 639, langue principale Windows.
	 */
	private static final Object[][] LANGUES = {
		{ 1, "fr", 12 },
		{ 2, "en", 9 },
		{ 8, "es", 10 },
		{ 11, "it", 16 },
	};

	/** Colonnes des entrées de la table des pays. */
	private static final int PAYS_NOM = 0;
	private static final int PAYS_ISO2 = 1;
	private static final int PAYS_ISO3 = 2;
	private static final int PAYS_NUMERIQUE = 3;

	/** Options de {@link #formatNameTable(int)} : colonnes à donner. */
	private static final int[] OPTIONS_COLONNES = { 1, 2, 4, 8 };

	private static List<String[]> tablePays = null;

	/**
	 * Identifiant de langue du projet correspondant à la langue du Locale (0 si la langue est inconnue).
	 */
	public static int getLocaleId(Locale pLocale)
	{
		if (pLocale != null)
		{
			for (Object[] langue : LANGUES)
			{
				if (langue[1].equals(pLocale.getLanguage()))
				{
					return (Integer) langue[0];
				}
			}
		}
		return 0;
	}

	/**
	 * @see #getLocaleId(Locale)
	 */
	public static int getLanguageId(Locale pLocale)
	{
		return getLocaleId(pLocale);
	}

	/**
	 * Identifiant de langue Windows (langue principale) de la langue du projet (0 si la langue est inconnue).
	 */
	public static int getLanguageCode(int pLangue)
	{
		final Object[] langue = findLangue(pLangue);
		return langue != null ? (Integer) langue[2] : 0;
	}

	/**
	 * La langue si elle est connue, sinon pDefaut.
	 */
	public static int mapLocaleCode(int pLangue, int pDefaut)
	{
		return findLangue(pLangue) != null ? pLangue : pDefaut;
	}

	/**
	 * Locale de la langue du projet ; la langue pDefaut si elle est inconnue, le Locale par défaut si
	 * aucune des deux n'est connue.
	 */
	public static Locale getLocale(int pLangue, int pDefaut)
	{
		Object[] langue = findLangue(pLangue);
		if (langue == null)
		{
			langue = findLangue(pDefaut);
		}
		return langue != null ? new Locale((String) langue[1]) : Locale.getDefault();
	}

	private static Object[] findLangue(int pLangue)
	{
		for (Object[] langue : LANGUES)
		{
			if ((Integer) langue[0] == pLangue)
			{
				return langue;
			}
		}
		return null;
	}

	/**
	 * Nom java de l'encodage d'une page de code Windows (0 : page de code ANSI occidentale).
	 */
	public static String getCharsetName(int pPageCode)
	{
		switch (pPageCode)
		{
			case 0:
				return "windows-1252";
			case 65001:
				return "UTF-8";
			case 1200:
				return "UTF-16LE";
			case 1201:
				return "UTF-16BE";
			case 20127:
				return "US-ASCII";
			case 932:
				return "Shift_JIS";
			case 936:
				return "GBK";
			case 949:
				return "EUC-KR";
			case 950:
				return "Big5";
			case 20866:
				return "KOI8-R";
			default:
				if (pPageCode >= 28591 && pPageCode <= 28605)
				{
					return "ISO-8859-" + (pPageCode - 28590);
				}
				if (pPageCode >= 1250 && pPageCode <= 1258)
				{
					return "windows-" + pPageCode;
				}
				return "Cp" + pPageCode;
		}
	}

	/**
	 * Découpe un nom qualifié "collection.élément" : { collection, élément }, null sans qualification.
	 */
	public static String[] splitName(String pNom)
	{
		final int pos = pNom != null ? pNom.lastIndexOf('.') : -1;
		if (pos <= 0 || pos == pNom.length() - 1)
		{
			return null;
		}
		return new String[] { pNom.substring(0, pos), pNom.substring(pos + 1) };
	}

	/**
	 * Table des pays triée par nom : { nom, code ISO alpha-2, code ISO alpha-3, code ISO numérique }.
	 */
	public static synchronized List<String[]> getLocaleTable()
	{
		if (tablePays == null)
		{
			final List<String[]> table = new ArrayList<String[]>();
			for (String iso2 : Locale.getISOCountries())
			{
				final Locale locale = new Locale("", iso2);
				String iso3;
				try
				{
					iso3 = locale.getISO3Country();
				}
				catch (MissingResourceException e)
				{
					iso3 = "";
				}
				table.add(new String[] { locale.getDisplayCountry(), iso2, iso3, getNumericCode(iso2) });
			}
			final Collator collator = Collator.getInstance();
			Collections.sort(table, new Comparator<String[]>()
			{
				@Override
				public int compare(String[] e1, String[] e2)
				{
					return collator.compare(e1[PAYS_NOM], e2[PAYS_NOM]);
				}
			});
			tablePays = table;
		}
		return tablePays;
	}

	private static String getNumericCode(String pIso2)
	{
		if (Build.VERSION.SDK_INT >= 24)
		{
			try
			{
				final int code = android.icu.util.Region.getInstance(pIso2).getNumericCode();
				if (code > 0)
				{
					final String s = String.valueOf(code);
					return s.length() >= 3 ? s : "000".substring(s.length()) + s;
				}
			}
			catch (IllegalArgumentException e)
			{
				// région inconnue d'ICU
			}
		}
		return "";
	}

	/**
	 * Entrée de la table des pays dont le nom ou l'un des codes vaut pPays (sans tenir compte de la casse).
	 */
	public static String[] findLocaleEntry(String pPays)
	{
		for (String[] entree : getLocaleTable())
		{
			for (String valeur : entree)
			{
				if (valeur.length() > 0 && valeur.equalsIgnoreCase(pPays))
				{
					return entree;
				}
			}
		}
		return null;
	}

	/**
	 * Liste des pays, un par ligne ; les colonnes (séparées par des tabulations) sont choisies par les
	 * options : 1 nom, 2 code alpha-2, 4 code alpha-3, 8 code numérique.
	 */
	public static String formatNameTable(int pOptions)
	{
		final int[] colonnes = { PAYS_NOM, PAYS_ISO2, PAYS_ISO3, PAYS_NUMERIQUE };
		final StringBuilder res = new StringBuilder();
		for (String[] entree : getLocaleTable())
		{
			if (res.length() > 0)
			{
				res.append("\r\n");
			}
			boolean premiere = true;
			for (int i = 0; i < colonnes.length; i++)
			{
				if ((pOptions & OPTIONS_COLONNES[i]) != 0)
				{
					if (!premiere)
					{
						res.append('\t');
					}
					res.append(entree[colonnes[i]]);
					premiere = false;
				}
			}
		}
		return res.toString();
	}
}

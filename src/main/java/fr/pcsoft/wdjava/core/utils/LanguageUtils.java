package fr.pcsoft.wdjava.core.utils;

import java.util.Locale;

/**
 * Langues du projet : voir {@link StringTable}.
 */
public class LanguageUtils extends StringTable
{
	/** @see StringTable#getLocaleId(Locale) */
	public static int getLocaleIndex(Locale locale)
	{
		return getLocaleId(locale);
	}

	/**
	 * Nom (dans la langue de l'appareil) de la langue du projet {@code langue}.
	 * @see StringTable#getLocale(int, int)
	 */
	public static String getLanguageName(int langue, int defaut)
	{
		final Locale locale = getLocale(langue, defaut);
		return locale != null ? locale.getDisplayLanguage() : "";
	}
}

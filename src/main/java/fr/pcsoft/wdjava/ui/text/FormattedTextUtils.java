package fr.pcsoft.wdjava.ui.text;

/**
 * Outils pour les textes formatés.
 */
public class FormattedTextUtils
{
	/**
	 * Indique si le texte est un texte formaté.
	 */
	public static boolean isFormattedText(String texte)
	{
		return TextFormat.isFormatted(texte);
	}
}

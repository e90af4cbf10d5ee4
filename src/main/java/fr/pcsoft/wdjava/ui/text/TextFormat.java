package fr.pcsoft.wdjava.ui.text;

/**
 * Texte formaté (texte contenant des balises HTML de mise en forme).
 */
public class TextFormat
{
	/**
	 * Indique si le texte est un texte formaté.
	 */
	public static boolean isFormatted(String texte)
	{
		return MarkupDetector.containsMarkup(texte);
	}
}

package fr.pcsoft.wdjava.ui.text;

import java.util.regex.Pattern;

/**
 * Détection des balises HTML dans un texte.
 */
public class MarkupDetector
{
	private static final Pattern BALISE=Pattern.compile("<\\s*/?\\s*[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?\\s*>");

	/**
	 * Indique si le texte contient au moins une balise HTML.
	 */
	public static boolean containsMarkup(CharSequence texte)
	{
		return texte!=null && texte.length()>0 && BALISE.matcher(texte).find();
	}
}

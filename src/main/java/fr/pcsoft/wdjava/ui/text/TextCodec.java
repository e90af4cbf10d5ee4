package fr.pcsoft.wdjava.ui.text;

/**
 * Codes de mise en forme (fond, stylo) insérés dans les chaînes.
 */
public class TextCodec
{
	/**
	 * Code d'une couleur : la couleur est écrite à part.
	 */
	public static final char CODE_COULEUR='\04';

	/**
	 * Renvoie le code caractère d'un type de fond ou de stylo : les constantes (valeurs négatives) ont leur propre code,
	 * les couleurs le code {@link #CODE_COULEUR}.
	 */
	public static char toCharCode(int type)
	{
		if (type<0 && type>=-9)
			return (char) ('0'-type);
		return CODE_COULEUR;
	}

	/**
	 * Renvoie le texte sans ses codes de mise en forme (caractères de contrôle).
	 */
	public static String toText(String texte)
	{
		if (texte==null)
			return "";
		final int lg=texte.length();
		final StringBuilder sb=new StringBuilder(lg);
		for (int i=0;i<lg;i++)
		{
			final char c=texte.charAt(i);
			if (c>=' ' || c=='\n' || c=='\r' || c=='\t')
				sb.append(c);
		}
		return sb.toString();
	}
}

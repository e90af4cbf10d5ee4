package fr.pcsoft.wdjava.ui.text;

/**
 * Découpage d'un titre en titre et sous-titre.
 */
public class TitleParser
{
	/**
	 * Sépare le titre de son sous-titre (après le premier retour à la ligne).
	 *
	 * @return {titre, sous-titre} ou null si le titre n'a pas de sous-titre.
	 */
	public static String[] split(String titre)
	{
		if (titre==null)
			return null;
		final int pos=titre.indexOf('\n');
		if (pos<0)
			return null;
		int fin=pos;
		if (fin>0 && titre.charAt(fin-1)=='\r')
			fin--;
		return new String[]{titre.substring(0,fin),titre.substring(pos+1)};
	}
}

package fr.pcsoft.wdjava.ui.masque;

/**
 * Masque d'affichage d'une valeur numérique.
 */
public abstract class DisplayMask
{
	/**
	 * @return vrai si le masque affiche des décimales
	 */
	public abstract boolean hasDecimals();

	/**
	 * @return la valeur (texte d'un nombre) mise en forme par le masque
	 */
	public abstract String format(String valeur);
}

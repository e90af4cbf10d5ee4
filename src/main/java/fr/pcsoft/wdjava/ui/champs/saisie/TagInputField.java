package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.champs.WDChamp;

/**
 * Champ qui peut recevoir des jetons (champ de saisie avec saisie de jetons).
 */
public abstract class TagInputField extends WDChamp
{
	/**
	 * @return true si la saisie de jetons est activée dans le champ
	 */
	public abstract boolean isTagInputEnabled();

	/**
	 * @return les jetons du champ, null si la saisie de jetons n'est pas activée
	 */
	public abstract TagInputModel getTagInputModel();
}

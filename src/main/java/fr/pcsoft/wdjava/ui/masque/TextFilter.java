package fr.pcsoft.wdjava.ui.masque;

import fr.pcsoft.wdjava.ui.champs.InputField;

/**
 * Filtre d'un masque de saisie : transforme le texte inséré dans le champ, ou le refuse (chaîne vide).<br>
 * Un filtre redéfinit l'une des deux méthodes, l'autre l'appelle.
 */
interface TextFilter
{
	/**
	 * @param texte texte inséré
	 * @param position position d'insertion dans le texte du champ
	 * @param champ champ de saisie
	 * @return le texte à insérer, "" si la saisie est refusée
	 */
	default String filter(String texte,int position,InputField champ)
	{
		return format(texte,position,champ);
	}

	default String format(String texte,int position,InputField champ)
	{
		return filter(texte,position,champ);
	}
}

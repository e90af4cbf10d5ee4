package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ de saisie vu par les filtres et les formateurs des masques de saisie : texte affiché et sélection courante.
 */
public interface InputField
{
	/**
	 * @return le texte affiché dans le champ
	 */
	String getTexteAffiche();

	/**
	 * @return la position du début de la sélection dans le texte saisi
	 */
	int getDebutSelection();

	/**
	 * @return la position de la fin de la sélection dans le texte saisi
	 */
	int getFinSelection();
}

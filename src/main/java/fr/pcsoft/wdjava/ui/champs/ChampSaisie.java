package fr.pcsoft.wdjava.ui.champs;

/**
 * Champ de saisie vu par les masques de saisie : sélection courante et écriture de la valeur mise en
 * forme.
 */
public interface ChampSaisie extends InputField
{
	/**
	 * @return la position du début de la sélection dans le texte saisi
	 */
	int getDebutSelection();

	/**
	 * @return la position de la fin de la sélection dans le texte saisi
	 */
	int getFinSelection();

	/**
	 * Remplace le texte du champ par la valeur mise en forme par le masque, sans déclencher le traitement
	 * de modification.
	 */
	void modifValeurInterne(String valeur);

	/**
	 * @return true si la saisie passe au champ suivant quand le masque est rempli
	 */
	boolean isFinSaisieAutomatique();
}

package fr.pcsoft.wdjava.ui.champs.repeatedzone;

/**
 * Etats d'affichage du fond d'une répétition (sélecteur).
 */
final class SelectorState
{
	static final int NORMAL = 0;
	static final int SELECTIONNE = 1;
	static final int APPUYE = 2;
	static final int SELECTIONNE_APPUYE = 3;
	static final int DESACTIVE = 4;
	/**
	 * Répétition sans fond.
	 */
	static final int AUCUN = 5;

	private SelectorState()
	{
	}

	/**
	 * Etat du sélecteur dessiné par défaut : celui d'une répétition sélectionnée.
	 */
	static int getDefault()
	{
		return SELECTIONNE;
	}
}

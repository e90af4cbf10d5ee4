package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

/**
 * Ecouteur des jetons d'une zone de saisie de jetons.
 */
public interface TagInputListener
{
	/**
	 * Un jeton a été sélectionné.
	 */
	void onTagSelected(RowGroup vueJeton);

	/**
	 * Un jeton a été retiré de la zone.
	 */
	void onTagRemoved(Tag2 jeton);

	/**
	 * Un jeton va être affiché.
	 *
	 * @return false pour ne pas l'afficher
	 */
	boolean onTagPreDisplay(Tag2 jeton);

	/**
	 * Un jeton vient d'être affiché.
	 */
	void onTagPostDisplay(Tag2 jeton);

	/**
	 * L'utilisateur demande la suppression d'un jeton.
	 *
	 * @return false pour refuser la suppression
	 */
	boolean onTagAttemptToRemove(Tag2 jeton);
}

package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

/**
 * Fenêtre interne : fenêtre chargée dans une autre fenêtre, observée par des {@link RuptureCellView}.
 */
public interface InternalWindow
{
	boolean isReleased();

	/**
	 * Vrai quand la fenêtre interne est chargée (ses écouteurs ont reçu onLoad).
	 */
	boolean isLoaded();

	/**
	 * Mise à jour de l'affichage des champs de la fenêtre interne.
	 */
	void updateUI_WL();

	void addListener(RuptureCellView ecouteur);

	void removeListener(RuptureCellView ecouteur);
}

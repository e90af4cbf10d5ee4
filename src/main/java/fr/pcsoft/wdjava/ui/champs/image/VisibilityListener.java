package fr.pcsoft.wdjava.ui.champs.image;

/**
 * Listener associé au changement de visibilité.
 */
public interface VisibilityListener {
	/**
	 * Fonction de callback appelée si la visibilité change.
	 */
	void onVisibilityChanged(boolean i_bNewValue);
}

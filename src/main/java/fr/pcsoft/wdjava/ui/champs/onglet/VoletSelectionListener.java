package fr.pcsoft.wdjava.ui.champs.onglet;

public interface VoletSelectionListener {
	/**
	 * Appelé lors de la sélection d'un volet
	 * 
	 * @param indexVolet
	 *            indice du volet
	 */
	void onSelectionVolet(int indexVolet);
}

package fr.pcsoft.wdjava.ui.champs.onglet;

import fr.pcsoft.wdjava.ui.Releasable;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

public interface IVoletContainer extends Releasable {
	/**
	 * Appelé pour les champs présent sur le volet
	 * 
	 * @param nomChamp
	 *            pour le nom
	 * @param champ
	 *            champ
	 */
	void ajouterFils(String nomChamp,ChampHost champ);
	
	/**
	 * Renvoie les informations de position du volet
	 * 
	 * @return l'information de position
	 */
	int[] getPositionVolet();
}

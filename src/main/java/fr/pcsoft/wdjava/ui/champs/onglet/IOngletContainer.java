package fr.pcsoft.wdjava.ui.champs.onglet;

import fr.pcsoft.wdjava.ui.champs.ChampComponent;
import fr.pcsoft.wdjava.ui.champs.WindowContainer;

public interface IOngletContainer extends WindowContainer {
	/**
	 * Retourne le volet correspondant au champ
	 * 
	 * @param champ
	 *            le champ
	 * @return le volet
	 */
	IVoletContainer getVoletFromChamp(ChampComponent champ);
}

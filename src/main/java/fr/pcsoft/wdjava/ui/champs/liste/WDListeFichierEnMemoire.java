package fr.pcsoft.wdjava.ui.champs.liste;

import fr.pcsoft.wdjava.ui.paging.ModelPager;

/**
 * Extension d'une {@link WDListe} dont les données sont gérées en mémoire.
 * 
 *
 */
public class WDListeFichierEnMemoire extends WDListe {

	/**
	 * Constructeur.
	 * 
	 */
	public WDListeFichierEnMemoire() {
		super();
	}

	// Intégration avec le gestionnaire d'accès aux données.
	@Override
	protected void createBindingManager() {
		bindingManager = new ModelPager(this);
	}

}

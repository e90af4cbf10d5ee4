package fr.pcsoft.wdjava.ui.champs.liste;

import fr.pcsoft.wdjava.ui.binding.fichier.paging.DirectAccessPager;

/**
 * Extension d'une {@link WDListe} dont les données sont gérées en accès direct.
 * 
 */
public class WDListeFichierAccesDirect extends WDListe {

	/**
	 * Constructeur.
	 */
	public WDListeFichierAccesDirect() {
		super();
	}

	// Intégration avec le gestionnaire d'accès aux données.
	@Override
	protected void createBindingManager() {
		bindingManager = new DirectAccessPager(this);
	}
}

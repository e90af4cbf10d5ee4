package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Factory chargée d'instancier les objets de type {@link WDHF_Connexion}
 *
 */
final class WDHFConnexionAllocator implements ObjetFactory<WDHF_Connexion>{

	@Override
	public WDHF_Connexion create() {
		return new WDHF_Connexion("");
	}

}

package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Classe interne pour la construction des objets associés aux identifiants {@link WDWSParametreJNI}.
 */
final class WDWSParametreJNIFactory implements IdAllocator<WDWSParametreJNI> {
	@Override
	public WDWSParametreJNI allocateById(long id) {
		return new WDWSParametreJNI(id);
	}

	@Override
	public WDWSParametreJNI create() {
		return new WDWSParametreJNI();
	}
}

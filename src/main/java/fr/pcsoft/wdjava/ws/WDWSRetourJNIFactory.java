package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Classe interne pour la construction des objets associés aux identifiants {@link WDWSRetourJNI}.
 */
final class WDWSRetourJNIFactory implements IdAllocator<WDWSRetourJNI> {
	@Override
	public WDWSRetourJNI allocateById(long id) {
		return new WDWSRetourJNI(id);
	}

	@Override
	public WDWSRetourJNI create() {
		return new WDWSRetourJNI();
	}
}

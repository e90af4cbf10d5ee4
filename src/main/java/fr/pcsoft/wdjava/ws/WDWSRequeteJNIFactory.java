package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Classe interne pour la construction des objets associés aux identifiants {@link WDWSRequeteJNI}.
 */
final class WDWSRequeteJNIFactory implements IdAllocator<WDWSRequeteJNI> {
	@Override
	public WDWSRequeteJNI allocateById(long id) {
		return new WDWSRequeteJNI(id);
	}

	@Override
	public WDWSRequeteJNI create() {
		return new WDWSRequeteJNI();
	}
}

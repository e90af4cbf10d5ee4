package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Classe interne pour la construction des objets associés aux identifiants {@link WDWSAddressingJNI}.
 */
final class WDWSAddressingJNIFactory implements IdAllocator<WDWSAddressingJNI> {
	@Override
	public WDWSAddressingJNI create() {
		return new WDWSAddressingJNI();
	}

	@Override
	public WDWSAddressingJNI allocateById(long id) {
		return new WDWSAddressingJNI(id);
	}
}

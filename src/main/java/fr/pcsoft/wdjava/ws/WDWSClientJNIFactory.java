package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

/**
 * Classe interne pour la construction des objets associés aux identifiants {@link WDWSClientJNI}.
 */
final class WDWSClientJNIFactory implements IdAllocator<WDWSClientJNI> {
	@Override
	public WDWSClientJNI create() {
		return new WDWSClientJNI();
	}

	@Override
	public WDWSClientJNI allocateById(long id) {
		return new WDWSClientJNI(id);
	}
}

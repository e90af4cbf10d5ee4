/*
 * Factory that supplies a new, default-constructed WDNumerique on each create call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDNumeriqueAllocator implements ObjetFactory<WDNumerique> {
	@Override
	public WDNumerique create() {
		return new WDNumerique();
	}
}

/*
 * Factory that supplies a new, default-constructed WDDateHeure on each create call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDDateHeureAllocator implements ObjetFactory<WDDateHeure> {
	@Override
	public WDDateHeure create() {
		return new WDDateHeure();
	}
}

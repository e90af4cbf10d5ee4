/*
 * Factory that supplies a new, default-constructed WDProcedure on each create call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDProcedureAllocator implements ObjetFactory<WDProcedure> {
	@Override
	public WDProcedure create() {
		return new WDProcedure();
	}
}

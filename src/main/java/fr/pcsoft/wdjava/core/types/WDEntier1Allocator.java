/*
 * Factory returning a new WDEntier1 instance on each create call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDEntier1Allocator implements ObjetFactory<WDEntier1> {
	@Override
	public WDEntier1 create() {
		return new WDEntier1();
	}
}

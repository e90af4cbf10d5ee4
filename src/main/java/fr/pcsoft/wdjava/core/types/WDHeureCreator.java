/*
 * Factory whose create returns a new default WDHeure on each call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDHeureCreator implements ObjetFactory<WDHeure> {
	@Override
	public WDHeure create() {
		return new WDHeure();
	}
}

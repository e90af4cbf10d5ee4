/*
 * Factory whose create returns a new default WDVariant on each call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDVariantCreator implements ObjetFactory<WDVariant> {
	@Override
	public WDVariant create() {
		return new WDVariant();
	}
}

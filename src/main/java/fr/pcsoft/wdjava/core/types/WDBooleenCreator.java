/*
 * Factory whose create returns a new default WDBooleen on each call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDBooleenCreator implements ObjetFactory<WDBooleen> {
	@Override
	public WDBooleen create() {
		return new WDBooleen();
	}
}

/*
 * Factory whose create returns a new default WDEntier4 on each call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDEntier4Creator implements ObjetFactory<WDEntier4> {
	@Override
	public WDEntier4 create() {
		return new WDEntier4();
	}
}

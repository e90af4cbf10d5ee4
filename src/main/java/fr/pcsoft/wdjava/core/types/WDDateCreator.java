/*
 * Factory whose create returns a new default WDDate on each call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDDateCreator implements ObjetFactory<WDDate> {
	@Override
	public WDDate create() {
		return new WDDate();
	}
}

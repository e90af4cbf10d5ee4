/*
 * Factory whose create returns a new default WDBuffer on each call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDBufferCreator implements ObjetFactory<WDBuffer> {
	@Override
	public WDBuffer create() {
		return new WDBuffer();
	}
}

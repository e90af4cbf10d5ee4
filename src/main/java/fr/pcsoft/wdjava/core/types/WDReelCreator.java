/*
 * Factory whose create returns a new default WDReel on each call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDReelCreator implements ObjetFactory<WDReel> {
	@Override
	public WDReel create() {
		return new WDReel();
	}
}

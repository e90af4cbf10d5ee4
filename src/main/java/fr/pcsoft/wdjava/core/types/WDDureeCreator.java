/*
 * Factory whose create returns a new default WDDuree on each call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDDureeCreator implements ObjetFactory<WDDuree> {
	@Override
	public WDDuree create() {
		return new WDDuree();
	}
}

/*
 * Factory whose create returns a new default WDChaineU on each call.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDChaineUCreator implements ObjetFactory<WDChaineU> {
	@Override
	public WDChaineU create() {
		return new WDChaineU();
	}
}

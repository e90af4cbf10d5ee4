/*
 * Allocates a new WDChaineA on each call to create.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDChaineACreator implements ObjetFactory<WDChaineA> {
	@Override
	public WDChaineA create() {
		return new WDChaineA();
	}
}

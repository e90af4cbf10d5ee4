/*
 * Object factory that returns a new WDCadreWL on every call to create.
 */
package fr.pcsoft.wdjava.ui.cadre;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class CadreAllocator implements ObjetFactory<WDCadreWL>{
	
	@Override
	public WDCadreWL create() {
		return new WDCadreWL();
	}
}

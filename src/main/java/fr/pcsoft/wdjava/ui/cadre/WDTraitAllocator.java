package fr.pcsoft.wdjava.ui.cadre;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Fabrique dediee a {@link WDTrait}.
 *
 */
final class WDTraitAllocator implements ObjetFactory<WDTrait> {
	@Override
	public WDTrait create() {
		return new WDTrait();
	}
}

/*
 * Object factory that returns a new WDCoin on every call to create. WDCoin exposes it as its
 * CREATOR.
 */
package fr.pcsoft.wdjava.ui.cadre;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class CoinAllocator implements ObjetFactory<WDCoin>{
	@Override
	public WDCoin create() {
		return new WDCoin();
	}
}

/*
 * ObjetFactory that builds a new WDChampWL on each create call.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDChampWLFactory implements ObjetFactory<WDChampWL> {
	@Override
	public WDChampWL create() {
		return new WDChampWL();
	}
}

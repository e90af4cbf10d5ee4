/*
 * Object factory that builds a new WDRessourcePlanning on each create call.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class RessourcePlanningFactory implements ObjetFactory<WDRessourcePlanning> {

	@Override
	public WDRessourcePlanning create() {
		return new WDRessourcePlanning();
	}

}

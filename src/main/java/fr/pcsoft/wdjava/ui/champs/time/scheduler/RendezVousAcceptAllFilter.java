/*
 * Appointment filter whose accepts returns true for every input, null included, so nothing is
 * filtered out.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.rendezvous.WDRendezVous;

class RendezVousAcceptAllFilter implements RendezVousFilter {

	final PlanningModel model;

	RendezVousAcceptAllFilter(PlanningModel planningModel) {
		model=planningModel;
	}

	@Override
	public boolean accepts(WDRendezVous rendezVous) {
		return true;
	}
}

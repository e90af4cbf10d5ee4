/*
 * Keeps an appointment if its resource matches (or no resource is set) and, when it does not
 * recur, it overlaps the optional period bounds.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.rendezvous.WDRendezVous;

class PeriodRendezVousFilter implements RendezVousFilter {
	@Override
	public boolean accepts(WDRendezVous rdv) {
		if (StringUtils.isEmpty(resource) || StringUtils.compare(rdv.getResource(), resource, 20) == 0) {
			// Recurring appointments pass without any date check.
			if (rdv.hasRecurrence(true)) return true;
			WDDateHeure start = (WDDateHeure) rdv.getProp(EWDPropriete.PROP_DATEDEBUT);
			WDDateHeure end = (WDDateHeure) rdv.getProp(EWDPropriete.PROP_DATEFIN);
			if (periodStart != null) {
				// An appointment is rejected only when both its start and its end come before
				// periodStart. One ending exactly at periodStart is kept.
				if (!start.opSupEgal(periodStart) && !end.opSupEgal(periodStart)) return false;
				// periodEnd is checked only when periodStart is set. A start after periodEnd
				// rejects the appointment.
				if (periodEnd != null && !start.opInfEgal(periodEnd)) return false;
			}
			return true;
		}
		return false;
	}

	PeriodRendezVousFilter(PlanningModel model, String aResource, WDDateHeure aPeriodStart, WDDateHeure aPeriodEnd) {
		planning = model;
		resource = aResource;
		periodStart = aPeriodStart;
		periodEnd = aPeriodEnd;
	}
	final PlanningModel planning;
	final String resource;
	final WDDateHeure periodStart;
	final WDDateHeure periodEnd;
}

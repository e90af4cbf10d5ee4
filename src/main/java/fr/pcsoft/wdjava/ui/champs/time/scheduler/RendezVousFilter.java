/*
 * Predicate over rendez-vous: accepts returns true for each one the caller should keep.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.rendezvous.WDRendezVous;

public interface RendezVousFilter
{
	public boolean accepts(WDRendezVous rendezVous);
}

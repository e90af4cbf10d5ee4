/*
 * Callback naming the WDRendezVous, the changed property and whether a read-only one changed.
 */
package fr.pcsoft.wdjava.rendezvous;

import fr.pcsoft.wdjava.core.EWDPropriete;

public interface RendezVousListener {
	public void onPropertyChanged(WDRendezVous rendezVous,EWDPropriete propriete,boolean readOnlyPropertyChanged);
}

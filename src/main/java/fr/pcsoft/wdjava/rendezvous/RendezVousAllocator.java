/*
 * Allocator that lets the runtime build WDRendezVous instances through the no-argument
 * constructor, reports type code 111 and marks the type as not dynamic.
 */
package fr.pcsoft.wdjava.rendezvous;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class RendezVousAllocator implements IWDAllocateur{

	public RendezVousAllocator() {
		super();
	}

	@Override
	public Class getClasseWD() {
		return WDRendezVous.class;
	}

	@Override
	public WDObjet creerInstance() {
		return new WDRendezVous();
	}

	@Override
	public int getTypeWL() {
		return 111;
	}

	
	@Override
	public boolean isDynamique() {
		return false;
	}
}

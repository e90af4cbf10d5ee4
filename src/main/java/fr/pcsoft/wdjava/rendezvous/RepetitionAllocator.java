/*
 * Factory whose create returns a new default WDRepetition on each call; WDRepetition exposes it as
 * CREATOR.
 */
package fr.pcsoft.wdjava.rendezvous;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class RepetitionAllocator implements ObjetFactory<WDRepetition> {

	RepetitionAllocator(){
		super();
	}
	
	@Override
	public WDRepetition create() {
		return new WDRepetition();
	}
}

/*
 * Factory exposed as WDTelechargementParametre.CREATOR; each create() call returns a new parameter
 * object already holding the defaults set by reset().
 */
package fr.pcsoft.wdjava.download;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class ParametreAllocator implements ObjetFactory<WDTelechargementParametre> {

	/**
	 * Constructeur par défaut
	 */
	ParametreAllocator() {
		super();
	}

	@Override
	public WDTelechargementParametre create() {
		return new WDTelechargementParametre();
	}

}

/*
 * Allocator for WDTelechargementInfo: each creerInstance() call builds a new instance. The class
 * is reported as not dynamic, and getTypeWL returns the fixed code 111.
 */
package fr.pcsoft.wdjava.download;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class TelechargementInfoAllocator implements IWDAllocateur {

	@Override
	public boolean isDynamique() {
		return false;
	}

	@Override
	public Class getClasseWD() {
		return WDTelechargementInfo.class;
	}

	@Override
	public WDObjet creerInstance() {
		return new WDTelechargementInfo();
	}

	@Override
	public int getTypeWL() {
		return 111;
	}

}

/*
 * Allocator that creates empty WDChampWL instances and reports WDChampWL as its class. Its type
 * code is 138, the same value WDChampWL.getTypeVar returns, and it is not dynamic.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

/**
 * Allocateur dedie au champ du WLangage.
 * 
 *
 * @see WDChampWL
 */
public class WDChampAllocator implements IWDAllocateur {

	@Override
	public WDObjet creerInstance() {
		return new WDChampWL();
	}

	@Override
	public Class getClasseWD() {
		return WDChampWL.class;
	}

	@Override
	public int getTypeWL() {
		return 138;
	}

	@Override
	public boolean isDynamique() {
		return false;
	}
}

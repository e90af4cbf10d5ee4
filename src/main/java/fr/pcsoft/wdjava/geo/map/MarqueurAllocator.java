/*
 * Allocator that describes the WDMarqueur type to the runtime: creerInstance builds a new marker,
 * getClasseWD names its class, and isDynamique reports false.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class MarqueurAllocator implements IWDAllocateur {
    @Override
    public WDObjet creerInstance() {
        return new WDMarqueur();
    }

    @Override
    public Class getClasseWD() {
        return WDMarqueur.class;
    }

    @Override
    public boolean isDynamique() {
        return false;
    }

    @Override
    public int getTypeWL() {
        return 111;
    }
}

/*
 * Factory whose create method returns a new WDGglChemin on each call.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class CheminAllocator implements ObjetFactory<WDGglChemin> {
    @Override
    public WDGglChemin create() {
        return new WDGglChemin();
    }
}

/*
 * Factory that builds a fresh WDMarqueur instance every time create is called.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class MarqueurCreator implements ObjetFactory<WDMarqueur> {
    @Override
    public WDMarqueur create() {
        return new WDMarqueur();
    }
}

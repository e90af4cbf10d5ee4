/*
 * Factory whose create method returns a new WDMarqueurImage instance on each call.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class MarqueurImageAllocator implements ObjetFactory<WDMarqueurImage> {
    @Override
    public WDMarqueurImage create() {
        return new WDMarqueurImage();
    }
}

/*
 * Supplies a new WDInfoVersion instance on each create call for the ObjetFactory allocation
 * interface.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDInfoVersionFactory implements ObjetFactory<WDInfoVersion> {
    @Override
    public WDInfoVersion create() {
        return new WDInfoVersion();
    }
}

/*
 * Factory that builds a new WDCouleurWL with the no-argument constructor on each create() call.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

final class WDCouleurWLAllocator implements ObjetFactory<WDCouleurWL> {

    WDCouleurWLAllocator() {
    }

    @Override
    public WDCouleurWL create() {
        return new WDCouleurWL();
    }
}

/*
 * Builds WDPDFElementTexteWL objects, either empty for a WLangage allocation or bound to the
 * native identifier given to allocateById.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

final class ElementTexteCreator implements IdAllocator<WDPDFElementTexteWL> {
    @Override
    public WDPDFElementTexteWL create() {
        return new WDPDFElementTexteWL();
    }

    @Override
    public WDPDFElementTexteWL allocateById(long id) {
        return new WDPDFElementTexteWL(id);
    }
}

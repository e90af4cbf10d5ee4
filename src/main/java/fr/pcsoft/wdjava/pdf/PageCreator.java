/*
 * Allocates WDPDFPageWL objects, either empty or bound to the native identifier given to
 * allocateById.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

final class PageCreator implements IdAllocator<WDPDFPageWL> {
    @Override
    public WDPDFPageWL create() {
        return new WDPDFPageWL();
    }

    @Override
    public WDPDFPageWL allocateById(long id) {
        return new WDPDFPageWL(id);
    }
}

/*
 * Creates WDPDFDocumentWL objects for the IdAllocator mechanism: create() makes a new one, and
 * allocateById() wraps an existing identifier.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

final class PdfDocumentAllocator implements IdAllocator<WDPDFDocumentWL> {
    @Override // fr.pcsoft.wdjava.core.allocation.IdAllocator
    public WDPDFDocumentWL create() {
        return new WDPDFDocumentWL();
    }

    @Override // fr.pcsoft.wdjava.core.allocation.IdAllocator
    public WDPDFDocumentWL allocateById(long id) {
        return new WDPDFDocumentWL(id);
    }
}

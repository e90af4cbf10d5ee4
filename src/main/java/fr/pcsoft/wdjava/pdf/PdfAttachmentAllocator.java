/*
 * Creates WDPDFPieceJointeWL objects for the IdAllocator mechanism: create() makes a new one, and
 * allocateById() binds one to an existing identifier.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.allocation.IdAllocator;

final class PdfAttachmentAllocator implements IdAllocator<WDPDFPieceJointeWL> {
    @Override // fr.pcsoft.wdjava.core.allocation.IdAllocator
    public WDPDFPieceJointeWL allocateById(long id) {
        return new WDPDFPieceJointeWL(id);
    }

    @Override // fr.pcsoft.wdjava.core.allocation.IdAllocator
    public WDPDFPieceJointeWL create() {
        return new WDPDFPieceJointeWL();
    }
}

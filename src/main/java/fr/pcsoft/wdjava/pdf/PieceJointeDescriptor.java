/*
 * Describes a document's attachments to the JNI collection layer: the element slot is the
 * document's PROP_PIECEJOINTE property kind, items are WDPDFPieceJointeWL objects, and access is
 * not array-style; type code 111 matches the page text-element descriptor.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;

class PieceJointeDescriptor extends JniCollection {
  final WDPDFDocumentWL document;
  
  PieceJointeDescriptor(WDPDFDocumentWL p_document) {
    super(p_document);
    document = p_document;
  }
  
  @Override
  public int getTypeElement() {
    return 111;
  }

  @Override
  protected int getElementIndex() {
    return document.getPropKind(EWDPropriete.PROP_PIECEJOINTE);
  }

  @Override
  protected boolean isArrayAccess() {
    return false;
  }

  @Override
  public Class getElementClass() {
    return WDPDFPieceJointeWL.class;
  }

}

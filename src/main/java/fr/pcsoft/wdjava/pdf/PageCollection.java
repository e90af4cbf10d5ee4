/*
 * Exposes the pages of a PDF document as a collection of WDPDFPageWL elements. The elements are
 * read from the document object through the identifier of its page property, without array
 * indexing.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.poo.JniCollection;

/**
 * Collection des pages (pdfPage) d'un document PDF, lue dans l'objet natif du document.
 */
class PageCollection extends JniCollection {
  final WDPDFDocumentWL document;

  PageCollection(WDPDFDocumentWL p_document) {
    super(p_document);
    document = p_document;
  }

  @Override
  public int getTypeElement() {
    return 111;
  }

  @Override
  protected int getElementIndex() {
    return document.getIdPropriete(EWDPropriete.PROP_PAGE);
  }

  @Override
  protected boolean isArrayAccess() {
    return false;
  }

  @Override
  public Class getElementClass() {
    return WDPDFPageWL.class;
  }
}

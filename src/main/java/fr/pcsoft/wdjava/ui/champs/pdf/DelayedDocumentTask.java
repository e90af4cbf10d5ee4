package fr.pcsoft.wdjava.ui.champs.pdf;

import fr.pcsoft.wdjava.pdf.PdfDocument;

/**
 * Runnable traitant le document s'il est toujours celui de la vue.
 */
class DelayedDocumentTask
  implements Runnable
{
  final PdfPageView owner;
  final PdfDocument document;
  
  @Override
  public void run()
  {
    if (owner.document == document)
    {
      owner.processDocument(document);
    }
  }
  
  DelayedDocumentTask(final PdfPageView _pdfView, final PdfDocument _document)
  {
    super();
    owner = _pdfView;
    document = _document;
  }  
}

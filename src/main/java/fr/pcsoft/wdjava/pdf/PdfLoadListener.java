/*
 * A callback that receives either the opened document or the loading error.
 */
package fr.pcsoft.wdjava.pdf;

public interface PdfLoadListener {
    void onLoaded(PdfDocument document);
    void onError(PdfException2 error);
}

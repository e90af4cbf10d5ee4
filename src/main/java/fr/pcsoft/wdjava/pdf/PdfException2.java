/*
 * A checked exception for PDF loading failures that carries either a message or a wrapped cause.
 */
package fr.pcsoft.wdjava.pdf;

public final class PdfException2 extends Exception {
    public PdfException2(String message) {
        super(message);
    }

    public PdfException2(Throwable throwable) {
        super(throwable);
    }
}

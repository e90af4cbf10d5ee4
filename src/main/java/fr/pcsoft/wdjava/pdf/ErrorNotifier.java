package fr.pcsoft.wdjava.pdf;

// Reports a rendering error to the renderer's listener; posted on the UI thread.
class ErrorNotifier implements Runnable {
    final PdfException2 error;
    final RenderHandler handler;

    @Override
    public void run() {
        this.handler.renderer.errorListener.onMessage(this.error.getMessage());
    }

    ErrorNotifier(RenderHandler renderHandler, PdfException2 pdfException) {
        this.handler = renderHandler;
        this.error = pdfException;
    }
}

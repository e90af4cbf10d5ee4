package fr.pcsoft.wdjava.pdf;

// Reports a rendering error to the renderer's listener; posted on the UI thread.
class ErrorNotifier implements Runnable {
    final PdfException error;
    final RenderHandler handler;

    @Override
    public void run() {
        this.handler.renderer.errorListener.onError(this.error.getMessage());
    }

    ErrorNotifier(RenderHandler renderHandler, PdfException pdfException) {
        this.handler = renderHandler;
        this.error = pdfException;
    }
}

/*
 * Runs PdfLoader.open on the first option set. A PdfException2 is kept in error, so that
 * onPostExecute can pass it to onError when no document comes back.
 */
package fr.pcsoft.wdjava.pdf;

import android.os.AsyncTask;

/**
 * Ouvre un document PDF hors du thread UI, puis rend le document (ou l'erreur) à l'écouteur dans le thread UI.
 */
final class PdfLoadTask extends AsyncTask<PdfLoadOptions, Void, PdfDocument> {
    private final PdfLoadListener listener;
    /**
     * Written by doInBackground and read in onPostExecute; it stays null when opening succeeds.
     */
    private PdfException2 error = null;

    PdfLoadTask(PdfLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected PdfDocument doInBackground(PdfLoadOptions... options) {
        try {
            return PdfLoader.open(options[0]);
        } catch (PdfException2 e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(PdfDocument document) {
        // On cancellation a loaded document is closed, not delivered, so its native resources
        // always get released by someone.
        if (isCancelled()) {
            if (document != null) {
                document.close();
            }
            return;
        }
        if (document != null) {
            listener.onLoaded(document);
        } else {
            listener.onError(error);
        }
    }

    @Override
    protected void onCancelled(PdfDocument document) {
        if (document != null) {
            document.close();
        }
    }
}

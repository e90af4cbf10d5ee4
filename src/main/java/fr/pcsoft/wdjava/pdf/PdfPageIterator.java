package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

/**
 * Parcours des occurrences d'un texte cherché dans un document (itérateur de recherche natif).
 * Chaque occurrence est rendue comme un {@link PdfPageSlot} : page, premier caractère, nombre de caractères.
 */
public final class PdfPageIterator {

    private long m_handle;
    private boolean exhausted = false;

    public PdfPageIterator(long handle) {
        m_handle = handle;
        exhausted = handle == 0;
    }

    /** Occurrence suivante (null s'il n'y en a plus). */
    public final PdfPageSlot next() {
        return move(true);
    }

    /** Occurrence précédente (null s'il n'y en a plus). */
    public final PdfPageSlot last() {
        return move(false);
    }

    public final boolean isExhausted() {
        return exhausted || m_handle == 0;
    }

    public final void dispose() {
        close();
    }

    public final void close() {
        if (m_handle != 0) {
            try {
                synchronized (WDPDFium.lock) {
                    WDPDFium.jniSearchIteratorDestroy(m_handle);
                }
            } catch (Throwable throwable) {
                AssertChecks.logException(throwable);
            }
            m_handle = 0;
        }
        exhausted = true;
    }

    private PdfPageSlot move(boolean forward) {
        if (isExhausted()) {
            return null;
        }
        try {
            synchronized (WDPDFium.lock) {
                if (forward) {
                    WDPDFium.jniSearchIteratorNext(m_handle);
                } else {
                    WDPDFium.jniSearchIteratorPrev(m_handle);
                }
                if (!WDPDFium.jniSearchIteratorHasNext(m_handle)) {
                    exhausted = true;
                    return null;
                }
                return new PdfPageSlot(WDPDFium.jniSearchIteratorGetPageIndex(m_handle),
                        WDPDFium.jniSearchIteratorGetFirstCharIndex(m_handle),
                        WDPDFium.jniSearchIteratorGetCharCount(m_handle));
            }
        } catch (Throwable throwable) {
            AssertChecks.logException(throwable);
            exhausted = true;
            return null;
        }
    }
}

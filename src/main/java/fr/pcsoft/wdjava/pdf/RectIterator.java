/*
 * Walks a native list of the rectangles that cover a run of characters, and takes WDPDFium.lock
 * around each native call. The handle is destroyed as soon as hasNext finds no more rectangles or
 * close is called. After that, hasNext returns false and next throws NoSuchElementException.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Parcours des rectangles qu'occupe une suite de caractères d'une page (itérateur natif, détruit à la fin).
 */
public final class RectIterator implements Iterator<WDGraphicObjects.RectF> {

    private long m_handle;

    public RectIterator(long handle) {
        m_handle = handle;
    }

    @Override
    public boolean hasNext() {
        if (m_handle != 0) {
            // hasNext stays false if the native call throws, so a failure ends the iteration and
            // the finally block frees the handle.
            boolean hasNext = false;
            try {
                synchronized (WDPDFium.lock) {
                    hasNext = WDPDFium.jniTextRectIteratorHasNext(m_handle);
                }
            } catch (Throwable throwable) {
                AssertChecks.logException(throwable);
            } finally {
                if (!hasNext)
                    close();
            }
            return hasNext;
        }
        return false;
    }

    @Override
    public WDGraphicObjects.RectF next() {
        if (m_handle == 0) {
            throw new NoSuchElementException();
        }
        // The value is read before the native cursor advances. If either call throws, the
        // exception is logged and the rectangle is still returned as it stands.
        WDGraphicObjects.RectF rect = new WDGraphicObjects.RectF();
        try {
            synchronized (WDPDFium.lock) {
                WDPDFium.jniTextRectIteratorGetValue(m_handle, rect);
                WDPDFium.jniTextRectIteratorNext(m_handle);
            }
        } catch (Throwable throwable) {
            AssertChecks.logException(throwable);
        }
        return rect;
    }

    @Override
    public void remove() {
        // No-op: not supported.
    }

    public final void close() {
        if (m_handle != 0) {
            try {
                synchronized (WDPDFium.lock) {
                    WDPDFium.jniTextRectIteratorDestroy(m_handle);
                    // The handle is reset only after a successful destroy, so later close calls
                    // skip the native code.
                    m_handle = 0;
                }
            } catch (Throwable throwable) {
                AssertChecks.logException(throwable);
            }
        }
    }
}

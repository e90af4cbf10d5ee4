/*
 * Walks the links of a PDF page through a native iterator handle and turns each link into a
 * PdfTextElement. hasNext asks the native side whether a link remains, and destroys the handle as
 * soon as the answer is no or the query fails, so a full walk frees the native iterator by itself.
 * next reads the current link's rectangle and type, builds the element, then advances. Every
 * native call holds the shared WDPDFium.lock, so calls made from different threads never
 * interleave.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LinkIterator implements Iterator<PdfTextElement> {

    /**
     * Native iterator handle. It becomes 0 after a successful destroy, and from then on hasNext
     * returns false and close does nothing.
     */
    private long m_handle;

    public LinkIterator(long handle) {
        m_handle = handle;
    }

    @Override
    public boolean hasNext() {
        if (m_handle != 0) {
            boolean hasNext = false;
            try {
                synchronized (WDPDFium.lock) {
                    hasNext = WDPDFium.jniLinkIteratorHasNext(m_handle);
                }
            } catch (Throwable throwable) {
                AssertChecks.logException(throwable);
            } finally {
                // This runs in finally, so a thrown error, which leaves hasNext false, also ends
                // the iteration and frees the handle.
                if (!hasNext)
                    close();
            }
            return hasNext;
        }
        return false;
    }

    @Override
    public PdfTextElement next() {
        PdfTextElement textElement = null;
        try {
            synchronized (WDPDFium.lock) {
                WDGraphicObjects.RectF area = new WDGraphicObjects.RectF();
                WDPDFium.jniLinkIteratorGetRect(m_handle, area);

                // Type 2 builds an element from a target page number and a position, and types 0
                // and 1 build one from a URL. Any other type trips an assertion and leaves the
                // element null, which Page.getLinks skips.
                switch (WDPDFium.jniLinkIteratorGetType(m_handle)) {
                    case 2: {
                        WDGraphicObjects.PointF position = new WDGraphicObjects.PointF();
                        WDPDFium.jniLinkIteratorGetPosition(m_handle, position);

                        textElement = new PdfTextElement(area, WDPDFium.jniLinkIteratorGetNumPage(m_handle), position);
                        break;
                    }
                    case 0:
                    case 1:
                        textElement = new PdfTextElement(area, WDPDFium.jniLinkIteratorGetURL(m_handle));
                        break;

                    case 3:
                    default:
                        AssertChecks.assertAlways(TXT[0]);
                }

                // Advancing happens after the reads above, so they describe the current link. A
                // native failure here becomes NoSuchElementException, which the outer catch logs,
                // so the element already built is still returned.
                try {
                    WDPDFium.jniLinkIteratorNext(m_handle);
                } catch (WDJNIException exception) {
                    throw new NoSuchElementException();
                }
            }
        } catch (Throwable throwable) {
            // Failures are logged rather than rethrown, so next returns null when nothing could be
            // read.
            AssertChecks.logException(throwable);
        }
        return textElement;
    }

    @Override
    public void remove() {
        // No-op: not supported.
    }

    /**
     * Callers that stop before hasNext returns false must call this themselves to free the native
     * iterator.
     */
    public final void close() {
        if (m_handle != 0) {
            try {
                synchronized (WDPDFium.lock) {
                    WDPDFium.jniLinkIteratorDestroy(m_handle);
                    // The handle is zeroed inside the lock, so a concurrent hasNext sees either
                    // the live handle or 0.
                    m_handle = 0;
                }
            } catch (Throwable throwable) {
                AssertChecks.logException(throwable);
            }
        }
    }

	/* STRINGS OBFUSCATION FUNCTIONS */

	private static String TXT_(char[] text) {
		int length = text.length;
		int i = 0;
		int mod = 0;

		for ( ; length > i ; i += 1) {
			mod = i % 5 ;
			if (mod == 0)
				mod = 7 ;
			else if (mod == 1)
				mod = 111 ;
			else if (mod == 2)
				mod = 98 ;
			else if (mod == 3)
				mod = 87 ;
			else
				mod = 81 ;
			text[i] = (char) (text[i] ^ mod);
		}
		return new String(text).intern() ;
	}

	private static char[] TXT(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 81);
		return chars;
	}

	private static final String[] TXT = { TXT_(TXT("")), };
}

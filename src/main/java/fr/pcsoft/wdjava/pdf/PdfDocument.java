/*
 * Wraps a native document handle and reads its page count once, at construction. close releases
 * the handle and sets it to 0, and both isClosed and isReleased report that state.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.jni.WDJNIException;

public class PdfDocument {

    private long m_handle;
    private int pageCount;

    PdfDocument(long handle) throws WDJNIException {
        m_handle = handle;
        // The page count is stored here and never refreshed. A failure in this call makes the
        // constructor throw WDJNIException.
        pageCount = WDPDFium.getPageCount(m_handle);
    }

    public final void close() {
        // Only a positive handle is closed. The handle is zeroed even when the native close fails,
        // so a second call does nothing.
        if (m_handle > 0) {
            try {

                WDPDFium.closeDocument(m_handle);
            }  catch (WDJNIException e) {
                AssertChecks.logError(TXT[0], e);
            }
            m_handle = 0;
        }
    }

    public final long getHandle () {
        return m_handle;
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final boolean isClosed() {
        return m_handle == 0;
    }

    /**
     * This is the same test as isClosed.
     */
    public final boolean isReleased() {
        return m_handle == 0;
    }
    /* STRINGS OBFUSCATION FUNCTIONS */

    private static String TXT_(char[] text) {
        int length = text.length;
        int i = 0;
        int mod = 0;

        for (; length > i; i += 1) {
            mod = i % 5;
            if (mod == 0)
                mod = 78;
            else if (mod == 1)
                mod = 23;
            else if (mod == 2)
                mod = 10;
            else if (mod == 3)
                mod = 51;
            else
                mod = 33;
            text[i] = (char) (text[i] ^ mod);
        }
        return new String(text).intern();
    }

    private static char[] TXT(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 33);
        return chars;
    }

    private static final String[] TXT = {
            TXT_(TXT("")),
    };
}

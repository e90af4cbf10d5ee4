/*
 * Pages through the results of a text search over a page range of a document. firstSlice and
 * lastSlice each close any running search iterator, start a new native search, and return its
 * first or last slot. nextSlice and nextSliceCached keep using the current iterator until it is
 * exhausted, then restart through firstSlice or lastSlice. release drops the document and text and
 * closes the iterator.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;

public class PageSliceReader {

    private PdfDocument document;

    private int startPage;

    private int endPage;

    private String text;

    /**
     * The current page iterator to get slice from
     */
	private PdfPageIterator currentSlice = null;
    private int resolution;

    public PageSliceReader(PdfDocument document, String text, int start, int end,int resolution) {
        this.document = document;
        this.text = text;
        this.startPage = start;
        this.endPage = end;
        this.resolution = resolution;
    }

    public final void release() {
        document = null;
        text=null;
        if (currentSlice!=null) {
            currentSlice.close();
            currentSlice = null;
        }
    }

    public final PdfPageSlot firstSlice() {
        // A previous search is closed before a new one starts, so only one native search iterator
        // is open per reader.
        if (currentSlice!=null) {
            currentSlice.close();
            currentSlice = null;
        }

        // A released document or an empty search text gives null without starting a search, and so
        // does a native error.
        if (!document.isReleased() && !StringUtils.isEmpty(text)) {
            try {
                currentSlice = WDPDFium.startSearch(document.getHandle(), text, startPage, endPage,resolution);
                return currentSlice.next();
            } catch (WDJNIException uex) {
                AssertChecks.logException(uex);
            }
        }
        return null;
    }

	public final PdfPageSlot nextSlice() {
		if (document.isReleased()) return null ;

		// When the iterator is exhausted, a new search starts from the first slot, so repeated
		// calls wrap around the results.
		if (currentSlice != null && !currentSlice.isExhausted()) {
			return currentSlice.next();
		}
		return firstSlice();
	}

	public final PdfPageSlot nextSliceCached() {
		if (document.isReleased()) return null;

		// This asks the current iterator for its last slot while it is not exhausted. Otherwise it
		// restarts the search through lastSlice.
		if (currentSlice != null && !currentSlice.isExhausted()) {
			return currentSlice.last();
		}
		return lastSlice();
	}

    public final PdfPageSlot lastSlice() {
        if (currentSlice!=null) {
            currentSlice.close();
            currentSlice = null;
        }

        if (!document.isReleased() && !StringUtils.isEmpty(text)) {
            try {
                currentSlice = WDPDFium.startSearch(document.getHandle(), text, startPage, endPage,resolution);
                return currentSlice.last();
            } catch (WDJNIException uex) {
                AssertChecks.logException(uex);
            }
        }
        return null;
    }

    public final PdfDocument getDocument() {
        return document;
    }
}

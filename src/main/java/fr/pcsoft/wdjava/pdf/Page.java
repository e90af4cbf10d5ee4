package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Page {

	/**
	 * Page handle in PDFium
	 */
	private long m_handle =0;
	/**
	 * Page index in the document (0-xx)
	 */
	private int pageIndex = -1;
	/**
	 * Document containing this page
	 */
	private PdfDocument document;
	/**
	 * Page number (0-xx)
	 */
	private int pageNumber;
	/**
	 * Size of the bitmap to render
	 */
	private WDGraphicObjects.Size bitmapSize;
	/**
	 * Size of the page inside the document.
	 */
	private WDGraphicObjects.SizeF pageSize = null;
	/**
	 * Offset of the page when it's rendered
	 */
	private WDGraphicObjects.PointF offset = null;
	/**
	 * Rotation (values 0,90,180,270)
	 */
	private int rotation = 0;
	/**
	 * Text links
	 */
	private List<PdfTextElement> links = null;


	public Page(PdfDocument document, int pageIndexInDoc, int pageNumber) throws WDJNIException {
		this.document = document;
		this.pageNumber = pageNumber;
		this.pageIndex = pageIndexInDoc;
		this.bitmapSize = WDPDFium.getPageSize(document.getHandle(),pageNumber);
	}

	/**
	 *
	 * @return the page array offset in the document
	 */
	public final int getPageIndex() {
		return pageIndex;
	}

	public WDGraphicObjects.SizeF getPageSize() {
		return pageSize;
	}

	/** Index of the page in the document (same as {@link #getPageIndex()}). */
	public final int getIndex() {
		return pageIndex;
	}

	/** Size of the page as laid out (same as {@link #getPageSize()}). */
	public final WDGraphicObjects.SizeF getSize() {
		return pageSize;
	}

	/** Position of the page as laid out (same as {@link #getOffset()}). */
	public final WDGraphicObjects.PointF getPosition() {
		return offset;
	}

	/**
	 * Convert a coordinate of the page (Pdf points) to view pixels, for the laid out page size and the zoom.
	 */
	public final float toViewCoordinate(float value, float zoomLevel) {
		return value * zoomLevel * pageSize.getWidth() / Math.max(1, bitmapSize.getWidth());
	}

	/**
	 * @return the size of the bitmap to render for this page
	 */
	public final WDGraphicObjects.Size getBitmapSize() {
		return bitmapSize;
	}

	/**
	 * Convert a value from the screen pixel to Pdf unit
	 * @param length length in screen pixels
	 * @return length in Pdf units
	 */
	public float toPdfUnits(float length, float zoomLevel) {
		float ratio = bitmapSize.getWidth() / (zoomLevel * pageSize.getWidth());
		length = length * ratio;
		length = ScreenUnits.toPointsUnit(length, 1);
		length = 1000 * length;
		return length;
	}

	/**
	 * Convert a value from pdf dimension to screen pixel
	 * @param length in Pdf units
	 * @param zoomLevel current zoom level
	 * @return converted value in screen pixels
	 */
	public float toDeviceUnits(float length, float zoomLevel){
		float ratio = bitmapSize.getWidth() / (zoomLevel * pageSize.getWidth());
		length = length / ratio;
		length = length / 1000;
		return ScreenUnits.toDefaultPixels(length, 5);
	}

	/**
	 * Returns the offset of the page when it's rendered
	 */
	public final WDGraphicObjects.PointF getOffset() {
		return offset;
	}

	public final void setOffset(WDGraphicObjects.PointF offset) {
		this.offset = offset;
	}

	public final void setPageSize(WDGraphicObjects.SizeF pageSize) {
		this.pageSize = pageSize;
	}

	public void loadHandle() {
		try {
			if (m_handle != 0) return;
			m_handle = WDPDFium.loadPage(document.getHandle(), pageNumber);
		} catch (WDJNIException exception) {
			AssertChecks.logError(TXT[5], exception);
		}
	}

	/* Returns whether the page handle has already been loaded in PDFium library. */
	public final boolean isLoaded() {
		return m_handle != 0;
	}

    public final long getHandle() {
        if (isLoaded())
            return m_handle;

        loadHandle();
        return m_handle;
    }

    public final String getText(int start, int end) {
        if (start <= end) {
            try {
                return WDPDFium.getTextAt(getHandle(), start, (end - start) + 1);
            } catch (WDJNIException e) {
                AssertChecks.logError(TXT[4], e);
            }
        }
        return "";
    }

	public final WDGraphicObjects.RectF getCharRect(int charIndex) {
		if (charIndex<= getCharCount()) {
			try {
				return WDPDFium.getCharRect(getHandle(),charIndex,1);
			} catch (WDJNIException e) {
				AssertChecks.logError(TXT[1],e);
			}
		}
		return null;
	}

	/**
	 * return the block of characters (word) surrounding a click on the page
	 * @param xscreen x coordinate in window screen
	 * @param yscreen y coordinate in window screen
	 * @param zoom current zoom level
	 * @param tolerance size around the point to explore
	 */
	public final WDGraphicObjects.TextBlock getTextBlock(float xscreen, float yscreen, float zoom, int tolerance) {
		try {
			int charIndex = getCharIndexAt(xscreen, yscreen, zoom, tolerance, tolerance);
			if (charIndex >=0) {
				return WDPDFium.getWordBlock(getHandle(), charIndex);
			}
		} catch (WDJNIException e) {
			AssertChecks.logException(e);
		}
		return null;
	}

	/**
	 *
	 * @return the rotation of this page in the document
	 */
	public final int getRotation() {
		return rotation;
	}

	/**
	 * Rotate the page of <b>degrees</b> value in the viewer
	 * @param degrees in 90 degrees increment (0, 90, 180, 270)
	 */
	public final boolean rotate(int degrees) {

		try {
			int orientation = 0;
			switch (degrees) {
				case 0:
					orientation = 0;
					break;
				case 90:
					orientation = 1;
					break;
				case 180:
					orientation = 2;
					break;
				case 270:
					orientation = 3;
					break;
				default:
					AssertChecks.assertAlways(TXT[0]);
					return false;
			}

			WDPDFium.setPageOrientation(getHandle(), orientation);
			bitmapSize = WDPDFium.getPageSize(document.getHandle(),pageNumber);
			this.rotation = degrees;
			return true;
		} catch (WDJNIException e) {
			AssertChecks.logException(e);
		}
		return false;
	}

	/**
	 * Get the index in the page of the character that's at the position passed in.
	 * @param x x coordinate in layout system
	 * @param y y coordinate in layout system
	 * @param zoom current zoom level
	 * @param xTolerance left/right search tolerance to look around the point
	 * @param yTolerance top/down search tolerance
	 * @return index of the character at the point x,y -1 if no character could be found
     */
	public final int getCharIndexAt(float x, float y, float zoom, int xTolerance, int yTolerance) {
		try {
			return WDPDFium.getCharAtPosition(getHandle(),
				toPdfUnits(x, zoom),
				toPdfUnits(y, zoom),
				ScreenUnits.toPointsUnit(xTolerance, 1) * 1000.0F,
				ScreenUnits.toPointsUnit(yTolerance, 1) * 1000.0F);
		} catch (WDJNIException e) {
			AssertChecks.logException(e);
		}
		return -1;
	}

	/**
	 * Returns characters count in the page
	 * @return characters count in the page
	 */
	public final int getCharCount() {
		try {
			return WDPDFium.getCharCount(getHandle());
		} catch (WDJNIException e) {
			AssertChecks.logException(e);
		}
		return 0;
	}

	/**
	 * Release page from memory
	 */
	public final void close() {
		AssertChecks.assertFalse(document.isClosed(), TXT[3]);
		if (m_handle > 0 && !document.isClosed()) {
			try {
				WDPDFium.closePage(m_handle);
			} catch (WDJNIException e) {
				AssertChecks.logError(TXT[2], e);
			}
			m_handle = 0;
		}
		document = null;
		pageSize = null;
		offset = null;
		if (links!=null) {
			for (PdfTextElement link : links) {
				link.clear();
			}
			links.clear();
			links = null;
		}
	}

	/**
	 * @return a list of links located in this page
	 */
	public final List<PdfTextElement> getLinks() {
		if (links!=null) return links;
		links = new ArrayList<>();
		try {
			LinkIterator linkIt = WDPDFium.getLinkIterator(getHandle());
			while (linkIt.hasNext()){
				PdfTextElement link = linkIt.next();
				if (link != null) links.add(link);
			}
		}catch (WDJNIException e) {
			AssertChecks.logException(e);
		}
		return links;
	}

	/**
	 * Returns list of rects where a text pattern has been found
	 * @param start Start of the character number in the page
	 * @param charCount the number of characters to include
	 * @return a list of rects where the text has been found
	 */
	public final List<WDGraphicObjects.RectF> getTextRects(int start, int charCount) {
		List<WDGraphicObjects.RectF> rects = new LinkedList<WDGraphicObjects.RectF>();
		if (start >= 0 && charCount > 0) {
			try {
				RectIterator rectIterator = WDPDFium.getTextRectIterator(getHandle(),start, charCount);
				while (rectIterator.hasNext()) {
					rects.add(rectIterator.next());
				}
			} catch (WDJNIException e) {
				AssertChecks.logException(e);
			}
		}
		return rects;
	}


    /* STRINGS OBFUSCATION FUNCTIONS */

    private static String TXT_(char[] text) {
        int length = text.length;
        int i = 0;
        int mod = 0;

        for (; length > i; i += 1) {
            mod = i % 5;
            if (mod == 0)
                mod = 43;
            else if (mod == 1)
                mod = 125;
            else if (mod == 2)
                mod = 53;
            else if (mod == 3)
                mod = 73;
            else
                mod = 3;
            text[i] = (char) (text[i] ^ mod);
        }
        return new String(text).intern();
    }

    private static char[] TXT(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] = (char) (chars[0] ^ 3);
        return chars;
    }

    private static final String[] TXT = {
            TXT_(TXT("")),
            TXT_(TXT("")),
            TXT_(TXT("")),
            TXT_(TXT("")),
            TXT_(TXT("")),
            TXT_(TXT("")),
    };
}

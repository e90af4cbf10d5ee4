/*
 * Describes one piece of page text and its bounds. It is built either from a string or from an
 * index and a position, and the constructor used decides which fields keep their defaults.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

public class PdfTextElement {
    public WDGraphicObjects.RectF bounds = null;
    private String text = null;
    private int index = -1;
    private WDGraphicObjects.PointF position = null;

    public PdfTextElement(WDGraphicObjects.RectF bounds, String text) {
        this.bounds = bounds;
        this.text = text;
    }

    public final boolean hasText() {
        return !StringUtils.isEmpty(this.text);
    }

    /**
     * In this form the text stays null, and the index takes the given value instead of -1.
     */
    public PdfTextElement(WDGraphicObjects.RectF bounds, int index, WDGraphicObjects.PointF position) {
        this.bounds = bounds;
        this.index = index;
        this.position = position;
    }

    /**
     * The index is not reset, so getIndex() still returns its value after clear().
     */
    public final void clear() {
        this.bounds = null;
        this.text = null;
        this.position = null;
    }

    public final String getText() {
        return this.text;
    }

    public final int getIndex() {
        return this.index;
    }

    public final WDGraphicObjects.RectF getBounds() {
        return this.bounds;
    }

    public final WDGraphicObjects.PointF getPosition() {
        return this.position;
    }
}

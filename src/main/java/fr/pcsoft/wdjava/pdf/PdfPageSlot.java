/*
 * Holds one page's width, height and rotation, all fixed by the constructor, plus an optional
 * PdfPageIterator that release() disposes of.
 */
package fr.pcsoft.wdjava.pdf;

// Page dimensions and rotation, with an optional attached PdfPageIterator.
public final class PdfPageSlot {
    private int width;
    private int height;
    private PdfPageIterator renderer = null;
    private int rotation;

    public PdfPageSlot(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    /**
     * The reference is cleared after dispose, so a second call does nothing.
     */
    public final void release() {
        if (this.renderer != null) {
            this.renderer.dispose();
            this.renderer = null;
        }
    }

    public int getRotation() {
        return this.rotation;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }
}

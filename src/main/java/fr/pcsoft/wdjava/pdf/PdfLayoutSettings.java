package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.ui.utils.WDGraphicObjects;

// Layout options used when displaying a PDF document.
public final class PdfLayoutSettings {
    public WDGraphicObjects.Size size = null;
    public FitMode scaleMode = FitMode.WIDTH;
    public PageOrientation orientation = PageOrientation.VERTICAL;
    public int margin = 0;
    public int[] pages = null;
    public boolean fit = true;
    public int count = 0;

    public final void reset() {
        this.size = null;
        this.scaleMode = null;
        this.orientation = null;
        this.pages = null;
    }
}

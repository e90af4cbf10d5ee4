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
    /** Taille de la zone d'affichage (pixels). */
    public WDGraphicObjects.Size viewportSize = null;
    /** Espace entre deux pages (pixels). */
    public int pageSpacing = 0;
    public FitMode fitMode = FitMode.WIDTH;
    /** Pages les unes à la suite des autres (sinon une seule page à la fois). */
    public boolean continuous = true;
    /** Page affichée en premier (0 : la première). */
    public int firstPage = 0;
    /** Rendu en ARGB 8888 (sinon RGB 565). */
    public boolean argb8888 = true;

    public final void reset() {
        this.size = null;
        this.scaleMode = null;
        this.orientation = null;
        this.pages = null;
    }
}

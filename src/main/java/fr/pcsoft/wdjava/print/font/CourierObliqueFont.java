/*
 * Supplies the COURIER_OBLIQUE font, which findFont chooses for a Courier name with italic but not
 * bold. Name and encoding follow from the id, and loadMetrics sets the inherited metric fields on
 * first use.
 */
package fr.pcsoft.wdjava.print.font;

class CourierObliqueFont
        extends StandardFont {

    CourierObliqueFont() {
    }

    @Override
    public String getFontName() {
        return getFontId().getName();
    }

    @Override
    public StandardFontId getFontId() {
        return StandardFontId.COURIER_OBLIQUE;
    }

    @Override
    protected void loadMetrics() {
        xMin = -27;
        xMax = 849;
        yMin = -250;
        yMax = 805;
        ascent = -100;
        descent = 50;
        this.cachedCode = 600;
    }

    @Override
    public FontData getFontData() {
        return getFontId().getEncoding();
    }}

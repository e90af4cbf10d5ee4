/*
 * Supplies the COURIER_BOLD_OBLIQUE font of the standard set. Name and encoding data are read from
 * that id, and loadMetrics writes fixed values into the inherited metric fields, run by
 * StandardFont.getFont only while hasMetrics() is false.
 */
package fr.pcsoft.wdjava.print.font;

class CourierBoldObliqueFont
        extends StandardFont {

    CourierBoldObliqueFont() {
    }

    @Override
    public String getFontName() {
        return getFontId().getName();
    }

    @Override
    public StandardFontId getFontId() {
        return StandardFontId.COURIER_BOLD_OBLIQUE;
    }

    @Override
    protected void loadMetrics() {
        xMin = -57;
        xMax = 869;
        yMin = -250;
        yMax = 801;
        ascent = -100;
        descent = 50;
        this.cachedCode = 600;
    }

    @Override
    public FontData getFontData() {
        return getFontId().getEncoding();
    }}

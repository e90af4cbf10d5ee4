/*
 * Supplies the COURIER_BOLD font of the standard set. Its name and encoding data are taken from
 * that id, and loadMetrics fills the inherited metric fields when StandardFont.getFont first asks
 * for the font.
 */
package fr.pcsoft.wdjava.print.font;

class CourierBoldFont
        extends StandardFont {

    CourierBoldFont() {
    }

    @Override
    public String getFontName() {
        return getFontId().getName();
    }

    @Override
    public StandardFontId getFontId() {
        return StandardFontId.COURIER_BOLD;
    }

    @Override
    protected void loadMetrics() {
        xMin = -113;
        xMax = 749;
        yMin = -250;
        yMax = 801;
        ascent = -100;
        descent = 50;

        cachedCode = 600;
    }

    @Override
    public FontData getFontData() {
        return getFontId().getEncoding();
    }}

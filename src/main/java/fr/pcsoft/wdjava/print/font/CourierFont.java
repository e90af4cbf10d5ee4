/*
 * Supplies the plain COURIER font of the standard set, the variant findFont picks for a Courier
 * name when neither bold nor italic is asked for. Name and encoding data come from the id, and
 * metrics are filled on first use.
 */
package fr.pcsoft.wdjava.print.font;

class CourierFont
        extends StandardFont {

    CourierFont() {
    }

    @Override
    public String getFontName() {
        return getFontId().getName();
    }

    @Override
    public StandardFontId getFontId() {
        return StandardFontId.COURIER;
    }

    @Override
    protected void loadMetrics() {
        xMin = -23;
        xMax = 715;
        yMin = -250;
        yMax = 805;
        ascent = -100;
        descent = 50;

        cachedCode = 600;
    }

    @Override
    public FontData getFontData() {
        return getFontId().getEncoding();
    }}

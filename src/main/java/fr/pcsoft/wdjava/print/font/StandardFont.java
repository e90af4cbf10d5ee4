/*
 * Keeps one shared instance for each of the fourteen standard font ids and hands them out.
 * findFont turns a font name into an id and falls back to a default when the name is unknown. It
 * then swaps to the family variant that matches the bold and italic flags. getFont looks the id up
 * and loads its metrics on first use. Subclasses supply the id, the metric values, the name and
 * the encoding, while the character range 32 to 255 is fixed here for all of them.
 */
package fr.pcsoft.wdjava.print.font;

import java.util.HashMap;
import java.util.Map;

public abstract class StandardFont
  extends GlyphMetrics
{
  /**
   * Every standard font reports the same inclusive range, 32 to 255, which is 224 character codes.
   */
  protected static final int MIN_CHAR = 32;
  protected static final int MAX_CHAR = 255;
  /**
   * Shared across all callers: the same instance is returned on each request, so metrics loaded
   * once stay loaded. The capacity 14 matches the entries added below.
   */
  private static Map<StandardFontId, StandardFont> FONTS = new HashMap<StandardFontId, StandardFont>(14);

  /**
   * Filled once when the class loads. SYMBOL and ZAPFDINGBATS get a single entry each and have no
   * styled variants to switch to.
   */
  static
  {
    FONTS.put(StandardFontId.COURIER, new CourierFont());
    FONTS.put(StandardFontId.COURIER_BOLD, new CourierBoldFont());
    FONTS.put(StandardFontId.COURIER_OBLIQUE, new CourierObliqueFont());
    FONTS.put(StandardFontId.COURIER_BOLD_OBLIQUE, new CourierBoldObliqueFont());

    FONTS.put(StandardFontId.HELVETICA, new HelveticaFont());
    FONTS.put(StandardFontId.HELVETICA_BOLD, new HelveticaBoldFont());
    FONTS.put(StandardFontId.HELVETICA_OBLIQUE, new HelveticaObliqueFont());
    FONTS.put(StandardFontId.HELVETICA_BOLD_OBLIQUE, new HelveticaBoldObliqueFont());

    FONTS.put(StandardFontId.TIMES, new TimesRomanFont());
    FONTS.put(StandardFontId.TIMES_BOLD, new TimesBoldFont());
    FONTS.put(StandardFontId.TIMES_ITALIC, new TimesItalicFont());
    FONTS.put(StandardFontId.TIMES_BOLD_ITALIC, new TimesBoldItalicFont());

    FONTS.put(StandardFontId.SYMBOL, new SymbolFont());
    FONTS.put(StandardFontId.ZAPFDINGBATS, new ZapfDingbatsFont());
  }

  // Resolves the font by name (or the default one) and switches to the variant of its family matching the requested style
  public final static StandardFont findFont(final String name, final boolean fontBold, final boolean fontItalic, final StandardFontId defaut)
  {
    // An unknown name gives null here, which selects the default id; if that is null too, no font
    // is returned.
    StandardFontId fontID = StandardFontId.getFontByName(name);
    if (fontID == null)
    {
      fontID = defaut;
    }

    if (fontID != null)
    {
      // Each family case maps the two flags to one variant, whatever style the name started with.
      // For example, a name resolving to TIMES_ITALIC with bold true and italic false skips the
      // first test, matches the second and becomes TIMES_BOLD. Ids with no case here, SYMBOL and
      // ZAPFDINGBATS, pass through unchanged and the flags are ignored.
      switch (fontID)
      {
        case COURIER:
          if (fontBold && fontItalic)
          {
            fontID = StandardFontId.COURIER_BOLD_OBLIQUE;
          }
          else if (fontBold)
          {
            fontID = StandardFontId.COURIER_BOLD;
          }
          else if (fontItalic)
          {
            fontID = StandardFontId.COURIER_OBLIQUE;
          }
          break;

        case COURIER_BOLD:
          if (fontBold && fontItalic)
          {
            fontID = StandardFontId.COURIER_BOLD_OBLIQUE;
          }
          else if (fontItalic)
          {
            fontID = StandardFontId.COURIER_OBLIQUE;
          }
          else if (!fontBold)
          {
            fontID = StandardFontId.COURIER;
          }
          break;

        case COURIER_OBLIQUE:
          if (fontBold && fontItalic)
          {
            fontID = StandardFontId.COURIER_BOLD_OBLIQUE;
          }
          else if (fontBold)
          {
            fontID = StandardFontId.COURIER_BOLD;
          }
          else if (!fontItalic)
          {
            fontID = StandardFontId.COURIER;
          }
          break;

        // Already bold and oblique, so when both flags are set no branch fires and the id stays as
        // it is.
        case COURIER_BOLD_OBLIQUE:
          if (!fontBold && !fontItalic)
          {
            fontID = StandardFontId.COURIER;
          }
          else if (!fontBold)
          {
            fontID = StandardFontId.COURIER_OBLIQUE;
          }
          else if (!fontItalic)
          {
            fontID = StandardFontId.COURIER_BOLD;
          }
          break;

        case HELVETICA:
          if (fontBold && fontItalic)
          {
            fontID = StandardFontId.HELVETICA_BOLD_OBLIQUE;
          }
          else if (fontBold)
          {
            fontID = StandardFontId.HELVETICA_BOLD;
          }
          else if (fontItalic)
          {
            fontID = StandardFontId.HELVETICA_OBLIQUE;
          }
          break;

        case HELVETICA_BOLD:
          if (fontBold && fontItalic)
          {
            fontID = StandardFontId.HELVETICA_BOLD_OBLIQUE;
          }
          else if (fontItalic)
          {
            fontID = StandardFontId.HELVETICA_OBLIQUE;
          }
          else if (!fontBold)
          {
            fontID = StandardFontId.HELVETICA;
          }
          break;

        case HELVETICA_OBLIQUE:
          if (fontBold && fontItalic)
          {
            fontID = StandardFontId.HELVETICA_BOLD_OBLIQUE;
          }
          else if (fontBold)
          {
            fontID = StandardFontId.HELVETICA_BOLD;
          }
          else if (!fontItalic)
          {
            fontID = StandardFontId.HELVETICA;
          }
          break;

        case HELVETICA_BOLD_OBLIQUE:
          if (!fontBold && !fontItalic)
          {
            fontID = StandardFontId.HELVETICA;
          }
          else if (!fontBold)
          {
            fontID = StandardFontId.HELVETICA_OBLIQUE;
          }
          else if (!fontItalic)
          {
            fontID = StandardFontId.HELVETICA_BOLD;
          }
          break;

        case TIMES:
          if (fontBold && fontItalic)
          {
            fontID = StandardFontId.TIMES_BOLD_ITALIC;
          }
          else if (fontBold)
          {
            fontID = StandardFontId.TIMES_BOLD;
          }
          else if (fontItalic)
          {
            fontID = StandardFontId.TIMES_ITALIC;
          }
          break;

        case TIMES_BOLD:
          if (fontBold && fontItalic)
          {
            fontID = StandardFontId.TIMES_BOLD_ITALIC;
          }
          else if (fontItalic)
          {
            fontID = StandardFontId.TIMES_ITALIC;
          }
          else if (!fontBold)
          {
            fontID = StandardFontId.TIMES;
          }
          break;

        case TIMES_ITALIC:
          if (fontBold && fontItalic)
          {
            fontID = StandardFontId.TIMES_BOLD_ITALIC;
          }
          else if (fontBold)
          {
            fontID = StandardFontId.TIMES_BOLD;
          }
          else if (!fontItalic)
          {
            fontID = StandardFontId.TIMES;
          }
          break;

        case TIMES_BOLD_ITALIC:
          if (!fontBold && !fontItalic)
          {
            fontID = StandardFontId.TIMES;
          }
          else if (!fontBold)
          {
            fontID = StandardFontId.TIMES_ITALIC;
          }
          else if (!fontItalic)
          {
            fontID = StandardFontId.TIMES_BOLD;
          }
          break;
      }

      // Goes through getFont so the chosen variant has its metrics loaded before it is returned.
      return getFont(fontID);
    }

    return null;
  }

  /**
   * Returns null for an id with no entry, null included. Metrics are loaded only the first time a
   * font is fetched, as detected through hasMetrics, so later calls return the same filled
   * instance.
   */
  public final static StandardFont getFont(final StandardFontId fontID)
  {
    final StandardFont font = FONTS.get(fontID);

    if (font != null && !font.hasMetrics())
    {
      font.loadMetrics();
    }

    return font;
  }

  @Override
  public final int getFirstChar()
  {
    return MIN_CHAR;
  }

  @Override
  public final int getLastChar()
  {
    return MAX_CHAR;
  }

  /**
   * Each subclass returns its own id; the Courier classes derive both their name and their
   * encoding data from it.
   */
  public abstract StandardFontId getFontId();
}

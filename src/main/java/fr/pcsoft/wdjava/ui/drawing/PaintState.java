/*
 * Tracks the effective drawing state for one SVG element: a fill Paint, a stroke Paint, their
 * on/off switches and the StyleAttributes they were built from. resetPaints puts both paints and
 * the attributes back to defaults. applyElement resets a few non-inherited values and then passes
 * the element's own style to applyAttributes, which copies only the flagged attributes and updates
 * the paints to match. Lengths are turned into pixels by the Source given at construction. clone
 * copies the attributes and both paints, so paint changes on the copy leave this state untouched.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

final class PaintState implements Cloneable {
  /**
   * Effective style; after resetPaints it is the shared instance from getDefaultInstance, and
   * applyAttributes writes into whichever instance it holds.
   */
  public StyleAttributes attributes;
  private final Source source;
  public Paint fillPaint;
  public boolean hasFill;
  public Paint strokePaint;
  public boolean hasStroke;
  public RectF fillBounds;
  public RectF strokeBounds;

  /**
   * Each block runs only when its flag is set in sourceAttributes, so attributes left unset keep
   * the values already held here, and paints are rebuilt only for the groups that changed.
   */
  final void applyAttributes(final StyleAttributes sourceAttributes) {
    if (sourceAttributes.hasFlag(StyleAttributes.CURRENT_COLOR_FLAG)) {
      attributes.currentColor = sourceAttributes.currentColor;
    }
    // Opacity overwrites fill and stroke opacity as well; a fill-opacity or stroke-opacity flag in
    // the same call then wins for its own value, because those blocks run later.
    if (sourceAttributes.hasFlag(StyleAttributes.OPACITY_FLAG)) {
      attributes.opacity = sourceAttributes.opacity;
      attributes.fillOpacity = sourceAttributes.opacity;
      attributes.strokeOpacity = sourceAttributes.opacity;
    }
    if (sourceAttributes.hasFlag(StyleAttributes.FILL_FLAG)) {
      attributes.fill = sourceAttributes.fill;
      hasFill = sourceAttributes.fill != null;
    }
    if (sourceAttributes.hasFlag(StyleAttributes.FILL_OPACITY_FLAG)) {
      attributes.fillOpacity = sourceAttributes.fillOpacity;
    }
    // hasFlag is true when any bit of the mask is set, so the fill colour is recomputed when the
    // fill, the current colour or either opacity changed, always from the merged values.
    if (sourceAttributes.hasFlag(StyleAttributes.OPACITY_FLAG | StyleAttributes.CURRENT_COLOR_FLAG | StyleAttributes.FILL_OPACITY_FLAG | StyleAttributes.FILL_FLAG)) {
      applyColor(true, attributes.fill);
    }
    if (sourceAttributes.hasFlag(StyleAttributes.STROKE_FLAG)) {
      attributes.stroke = sourceAttributes.stroke;
      hasStroke = sourceAttributes.stroke != null;
    }
    if (sourceAttributes.hasFlag(StyleAttributes.STROKE_OPACITY_FLAG)) {
      attributes.strokeOpacity = sourceAttributes.strokeOpacity;
    }
    // Same rule for the stroke colour, run after the stroke and its opacity have been merged.
    if (sourceAttributes.hasFlag(StyleAttributes.OPACITY_FLAG | StyleAttributes.STROKE_FLAG | StyleAttributes.STROKE_OPACITY_FLAG | StyleAttributes.CURRENT_COLOR_FLAG)) {
      applyColor(false, attributes.stroke);
    }
    if (sourceAttributes.hasFlag(StyleAttributes.STROKE_WIDTH_FLAG)) {
      attributes.strokeWidth = sourceAttributes.strokeWidth;
      // Only the Length is stored; the paint gets its pixel value from the source.
      strokePaint.setStrokeWidth(source.toPixels(sourceAttributes.strokeWidth));
    }
    if (sourceAttributes.hasFlag(StyleAttributes.LINE_CAP_FLAG)) {
      attributes.lineCap = sourceAttributes.lineCap;
      switch (sourceAttributes.lineCap) {
        case ROUNDED:
          strokePaint.setStrokeCap(Paint.Cap.ROUND);
          break;
        case SQUARE:
          strokePaint.setStrokeCap(Paint.Cap.SQUARE);
          break;
        case BUTT:
          strokePaint.setStrokeCap(Paint.Cap.BUTT);
          break;
      }
    }
    if (sourceAttributes.hasFlag(StyleAttributes.LINE_JOIN_FLAG)) {
      attributes.lineJoin = sourceAttributes.lineJoin;
      switch (sourceAttributes.lineJoin) {
        case MITER:
          strokePaint.setStrokeJoin(Paint.Join.MITER);
          break;
        case BEVEL:
          strokePaint.setStrokeJoin(Paint.Join.BEVEL);
          break;
        case ROUND:
          strokePaint.setStrokeJoin(Paint.Join.ROUND);
          break;
      }
    }
    if (sourceAttributes.hasFlag(StyleAttributes.MITER_LIMIT_FLAG)) {
      attributes.miterLimit = sourceAttributes.miterLimit;
      strokePaint.setStrokeMiter(sourceAttributes.miterLimit);
    }
    if (sourceAttributes.hasFlag(StyleAttributes.DASH_ARRAY_FLAG)) {
      attributes.dashArray = sourceAttributes.dashArray;
    }
    if (sourceAttributes.hasFlag(StyleAttributes.DASH_OFFSET_FLAG)) {
      attributes.dashOffset = sourceAttributes.dashOffset;
    }
    // A change to either the dash array or the offset rebuilds the path effect from the merged
    // values; a null array removes dashing.
    if (sourceAttributes.hasFlag(StyleAttributes.DASH_OFFSET_FLAG | StyleAttributes.DASH_ARRAY_FLAG)) {
      if (attributes.dashArray == null) {
        strokePaint.setPathEffect(null);
      } else {
        int nbLength = attributes.dashArray.length;
        // Une liste de longueur impaire est répétée pour obtenir un nombre pair de valeurs
        if (nbLength % 2 != 0) {
          nbLength = nbLength * 2;
        }
        final float[] dashes = new float[nbLength];
        float length = 0;
        // The index wraps with i % length, so for example [5, 3, 2] is read as 5, 3, 2, 5, 3, 2.
        for (int i = 0; i < nbLength; i++) {
          dashes[i] = source.toPixels(attributes.dashArray[i % attributes.dashArray.length]);
          length += dashes[i];
        }

        // A pattern whose total is zero cannot be dashed, so dashing is turned off instead.
        if (length == 0) {
          strokePaint.setPathEffect(null);
        } else {
          float offset = source.toPixels(attributes.dashOffset);
          // A negative offset is wrapped into the pattern: offset -3 with a total of 20 gives -3 %
          // 20 + 20 = 17.
          if (offset < 0) {
            offset = offset % length + length;
          }
          strokePaint.setPathEffect(new DashPathEffect(dashes, offset));
        }
      }
    }
    if (sourceAttributes.hasFlag(StyleAttributes.FONT_SIZE_FLAG)) {
      // The text size already on the fill paint is read before it is replaced, then passed to
      // toPixels together with the new size.
      final float scaleFontSize = fillPaint.getTextSize();
      attributes.fontSize = sourceAttributes.fontSize;
      fillPaint.setTextSize(source.toPixels(sourceAttributes.fontSize, scaleFontSize));
      strokePaint.setTextSize(source.toPixels(sourceAttributes.fontSize, scaleFontSize));
    }
    if (sourceAttributes.hasFlag(StyleAttributes.FONT_FAMILIES_FLAG)) {
      attributes.fontFamilies = sourceAttributes.fontFamilies;
    }
    if (sourceAttributes.hasFlag(StyleAttributes.FONT_WEIGHT_FLAG)) {
      //Cas particulier pour gérer lighter et bolder par rapport au weight précédent
      if (sourceAttributes.fontWeight == StyleAttributes.WEIGHT_LIGHTER && attributes.fontWeight > 100) {
        // With the held weight at 400, lighter gives 300 and bolder gives 500.
        attributes.fontWeight -= 100;
      } else if (sourceAttributes.fontWeight == StyleAttributes.WEIGHT_BOLDER && attributes.fontWeight < 900) {
        attributes.fontWeight += 100;
      } else {
        attributes.fontWeight = sourceAttributes.fontWeight;
      }
    }
    if (sourceAttributes.hasFlag(StyleAttributes.FONT_STYLE_FLAG)) {
      attributes.fontStyle = sourceAttributes.fontStyle;
    }
    // A change to family, style or weight rebuilds the typeface for both paints from the merged
    // values.
    if (sourceAttributes.hasFlag(StyleAttributes.FONT_STYLE_FLAG | StyleAttributes.FONT_WEIGHT_FLAG | StyleAttributes.FONT_FAMILIES_FLAG)) {
      Typeface typeface = null;
      if (attributes.fontFamilies != null) {
        //On parcourt la collection et on voit si l'on trouve une des polices installées
        for (String fontFamily : attributes.fontFamilies) {
          // The first family that createTypeface recognises wins; unknown names return null and
          // the loop moves on.
          if ((typeface = createTypeface(fontFamily, attributes.fontWeight, attributes.fontStyle)) != null) {
            break;
          }
        }
      }
      //si aucune police disponible on prend la police par défaut
      if (typeface == null) {
        typeface = createTypeface(DEFAULT_FAMILY, attributes.fontWeight, attributes.fontStyle);
      }
      //On applique la police
      fillPaint.setTypeface(typeface);
      strokePaint.setTypeface(typeface);
    }
    if (sourceAttributes.hasFlag(StyleAttributes.TEXT_ANCHOR_FLAG)) {
      attributes.textAnchor = sourceAttributes.textAnchor;
    }
    // The remaining attributes are only recorded; no paint setting depends on them here.
    if (sourceAttributes.hasFlag(StyleAttributes.VISIBLE_FLAG)) {
      attributes.visible = sourceAttributes.visible;
    }
    if (sourceAttributes.hasFlag(StyleAttributes.ANTI_ALIAS_FLAG)) {
      attributes.antiAlias = sourceAttributes.antiAlias;
    }
    if (sourceAttributes.hasFlag(StyleAttributes.FLOOD_COLOR_FLAG)) {
      attributes.floodColor = sourceAttributes.floodColor;
    }
    if (sourceAttributes.hasFlag(StyleAttributes.GLOBAL_OPACITY_FLAG)) {
      attributes.globalOpacity = sourceAttributes.globalOpacity;
    }
  }

  /**
   * Restores both paints to their defaults, reusing the existing Paint objects when present, and
   * clears the fill and stroke switches and the bounds. The constructor calls it, so a new state
   * always starts with both paints.
   */
  final void resetPaints() {
    hasFill = false;
    if (fillPaint == null) {
      fillPaint = new Paint();
    } else {
      fillPaint.reset();
    }
    fillPaint.setFlags(385);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setTypeface(Typeface.DEFAULT);

    hasStroke = false;
    if (strokePaint == null) {
      strokePaint = new Paint();
    } else {
      strokePaint.reset();
    }
    strokePaint.setFlags(385);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setTypeface(Typeface.DEFAULT);

    fillBounds = null;
    strokeBounds = null;
    // This is the shared default instance, not a copy.
    attributes = StyleAttributes.getDefaultInstance();
  }

  /**
   * Drops every reference; the apply methods dereference attributes and the paints, so resetPaints
   * must run again before this state is reused.
   */
  public void release() {
    attributes = null;
    fillPaint = null;
    strokePaint = null;
    strokeBounds = null;
    fillBounds = null;
  }

  /**
   * Maps a family name plus weight and style to an Android Typeface, or returns null when the name
   * is not one of the recognised families.
   */
  private Typeface createTypeface(final String familyName, final int weight, final int fontStyle) {
    // Italic is the bit of value 2 in fontStyle; bold starts above 500, so 500 stays normal and
    // 600 is drawn bold.
    final boolean italic = (fontStyle & 2) > 0;
    final boolean bold = weight > 500;
    int style;
    if (bold) {
      if (italic) {
        style = Typeface.BOLD_ITALIC;
      } else {
        style = Typeface.BOLD;
      }
    } else if (italic) {
      style = Typeface.ITALIC;
    } else {
      style = Typeface.NORMAL;
    }
    // Recognised names map to the serif, sans-serif or monospace system families, and several of
    // them share sans-serif.
    if (familyName.equals(stringTable[3])) {
      return Typeface.create(Typeface.SERIF, style);
    } else if (familyName.equals(DEFAULT_FAMILY)) {
      return Typeface.create(Typeface.SANS_SERIF, style);
    } else if (familyName.equals(stringTable[1])) {
      return Typeface.create(Typeface.MONOSPACE, style);
    } else if (familyName.equals(stringTable[0])) {
      return Typeface.create(Typeface.SANS_SERIF, style);
    } else if (familyName.equals(stringTable[4])) {
      return Typeface.create(Typeface.SANS_SERIF, style);
    }
    return null;
  }

  /**
   * Only visibility, opacity, flood colour and global opacity are reset before the element's style
   * is applied, so every other attribute keeps the value left by earlier calls; an element with no
   * style just gets those resets.
   */
  final void applyElement(final AttributedShapeNode element) {
    attributes.resetDefaults();

    StyleAttributes elementStyle = element.getStyle();
    if (elementStyle != null) {
      applyAttributes(elementStyle);
    }
  }

  /**
   * INHERIT is matched by identity and replaced by the current colour. Only SolidColor sources
   * change the paint, so a null or other source leaves its colour as it was; the alpha comes from
   * Source.withOpacity using the fill or stroke opacity.
   */
  private void applyColor(final boolean forFill, final PaintSource paint) {
    PaintSource currentPaint = paint;
    if (currentPaint == PaintSource.INHERIT) {
      currentPaint = attributes.currentColor;
    }
    if (currentPaint instanceof SolidColor) {
      int color = ((SolidColor) currentPaint).getColor();
      color = Source.withOpacity(color, forFill ? attributes.fillOpacity : attributes.strokeOpacity);
      if (forFill) {
        fillPaint.setColor(color);
      } else {
        strokePaint.setColor(color);
      }
    }
  }

  /**
   * The fields are nulled first, then resetPaints builds fresh paints and sets the default
   * attributes.
   */
  public PaintState(final Source source) {
    super();
    fillPaint = null;
    hasFill = false;
    strokePaint = null;
    hasStroke = false;
    this.source = source;
    resetPaints();
  }

  @Override
  protected Object clone() {
    try {
      final PaintState result = (PaintState) super.clone();
      result.attributes = (StyleAttributes) attributes.clone();
      result.fillPaint = new Paint(fillPaint);
      result.strokePaint = new Paint(strokePaint);
      return result;
    } catch (CloneNotSupportedException e) {
      AssertChecks.logError(LOG_MESSAGE, e);
    }
    return new PaintState(source);
  }

  /**
   * Built once when the class loads: entries 0, 1, 3 and 4 are family names compared in
   * createTypeface, entry 2 is the default family and entry 5 is the log message.
   */
  private static final String[] stringTable = {
          PaintState.unscramble(PaintState.toScrambledChars("")),
          PaintState.unscramble(PaintState.toScrambledChars("")),
          PaintState.unscramble(PaintState.toScrambledChars("")),
          PaintState.unscramble(PaintState.toScrambledChars("")),
          PaintState.unscramble(PaintState.toScrambledChars("")),
          PaintState.unscramble(PaintState.toScrambledChars(""))
  };
  private static final String LOG_MESSAGE = stringTable[5];
  private static final String DEFAULT_FAMILY = stringTable[2];

  /**
   * XORs each char in place with a key chosen by its index modulo 5 and returns the interned
   * string.
   */
  private static String unscramble(final char[] chars) {
    int n4 = chars.length;
    for (int n3 = 0; n4 > n3; ++n3) {
      final char c = chars[n3];
      char c2;
      switch (n3 % 5) {
        default: {
          c2 = '#';
          break;
        }
        case 0: {
          c2 = '\u007f';
          break;
        }
        case 1: {
          c2 = ',';
          break;
        }
        case 2: {
          c2 = 'X';
          break;
        }
        case 3: {
          c2 = '\u0010';
        }
      }
      chars[n3] = (char) (c ^ c2);
    }
    return new String(chars).intern();
  }

  private static char[] toScrambledChars(final String str) {
    final char[] charArray = str.toCharArray();
    if (charArray.length == 1) {
      charArray[0] ^= '#';
    }
    return charArray;
  }
}

package fr.pcsoft.wdjava.ui.drawing;

import java.util.LinkedList;
import java.util.List;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.dessin.peintre.ColorFilter2;
import fr.pcsoft.wdjava.ui.dessin.peintre.PaintShape;

final class StyleAttributes implements Cloneable {
  long dirtyFlags = 0;

  static final long FILL_FLAG = 1;
  static final long FILL_OPACITY_FLAG = 1 << 1;
  static final long STROKE_FLAG = 1 << 2;
  static final long STROKE_OPACITY_FLAG = 1 << 3;
  static final long STROKE_WIDTH_FLAG = 1 << 4;
  static final long LINE_CAP_FLAG = 1 << 5;
  static final long LINE_JOIN_FLAG = 1 << 6;
  static final long MITER_LIMIT_FLAG = 1 << 7;
  static final long DASH_ARRAY_FLAG = 1 << 8;
  static final long DASH_OFFSET_FLAG = 1 << 9;
  static final long OPACITY_FLAG = 1 << 10;
  static final long CURRENT_COLOR_FLAG = 1 << 11;
  static final long FONT_FAMILIES_FLAG = 1 << 12;
  static final long FONT_SIZE_FLAG = 1 << 13;
  static final long FONT_WEIGHT_FLAG = 1 << 14;
  static final long FONT_STYLE_FLAG = 1 << 15;
  static final long TEXT_ANCHOR_FLAG = 1 << 16;
  static final long VISIBLE_FLAG = 1 << 17;
  static final long ANTI_ALIAS_FLAG = 1 << 18;
  static final long FLOOD_COLOR_FLAG = 1 << 19;
  static final long GLOBAL_OPACITY_FLAG = 1 << 20;
  static final long DISPLAY_FLAG = 1 << 21;
  static final long STOP_COLOR_FLAG = 1 << 22;
  static final long STOP_OPACITY_FLAG = 1 << 23;
  // Style attributes
  PaintSource fill;
  float fillOpacity;
  PaintSource stroke;
  float strokeOpacity;
  Length strokeWidth;
  ColorFilter2 lineCap;
  PaintShape lineJoin;
  float miterLimit;
  Length[] dashArray;
  Length dashOffset;
  float opacity;
  PaintSource currentColor;
  List<String> fontFamilies;
  Length fontSize;
  int fontWeight;
  int fontStyle;
  int textAnchor;
  boolean visible;
  boolean antiAlias;
  PaintSource floodColor;
  float globalOpacity;
  boolean displayed;
  PaintSource stopColor;
  float stopOpacity;

  public void clear() {
    if (isDefault()) {
      return;
    }
    if (fill != null) {
      fill.reset();
      fill = null;
    }
    if (stroke != null) {
      stroke.reset();
      stroke = null;
    }
    if (strokeWidth != null) {
      strokeWidth.clear();
      strokeWidth = null;
    }
    lineCap = null;
    lineJoin = null;
    dashArray = null;
    dashOffset = null;
    if (fontFamilies != null) {
      fontFamilies.clear();
      fontFamilies = null;
    }
    if (fontSize != null) {
      fontSize.clear();
      fontSize = null;
    }
    if (floodColor != null) {
      floodColor.reset();
      floodColor = null;
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    try {
      StyleAttributes result = (StyleAttributes) super.clone();
      if (dashArray != null) {
        result.dashArray = dashArray.clone();
      }
      if (fontFamilies != null) {
        result.fontFamilies = new LinkedList<>(fontFamilies);
      }
      return result;
    } catch (CloneNotSupportedException e) {
      AssertChecks.logError(LOG_TAG, e);
    }
    return new StyleAttributes();
  }

  public final boolean hasFlag(final long flag) {
    return (flag & this.dirtyFlags) != 0;
  }

  public final void setFill(final PaintSource fill2) {
    fill = fill2;
    dirtyFlags |= FILL_FLAG;
  }

  public final void setFillOpacity(final float fillOpacity2) {
    fillOpacity = fillOpacity2;
    dirtyFlags |= FILL_OPACITY_FLAG;
  }

  public final void setStroke(final PaintSource stroke2) {
    stroke = stroke2;
    dirtyFlags |= STROKE_FLAG;
  }

  public final void setStrokeOpacity(final float strokeOpacity2) {
    strokeOpacity = strokeOpacity2;
    dirtyFlags |= STROKE_OPACITY_FLAG;
  }

  public final void setStrokeWidth(final Length strokeWidth2) {
    strokeWidth = strokeWidth2;
    dirtyFlags |= STROKE_WIDTH_FLAG;
  }

  public final void setLineCap(final ColorFilter2 lineCap2) {
    lineCap = lineCap2;
    dirtyFlags |= LINE_CAP_FLAG;
  }

  public final void setLineJoin(final PaintShape lineJoin2) {
    lineJoin = lineJoin2;
    dirtyFlags |= LINE_JOIN_FLAG;
  }

  public final void setMiterLimit(final float miterLimit2) {
    miterLimit = miterLimit2;
    dirtyFlags |= MITER_LIMIT_FLAG;
  }

  public final void setDashArray(final Length[] dashArray2) {
    dashArray = dashArray2;
    dirtyFlags |= DASH_ARRAY_FLAG;
  }

  public final void setDashOffset(final Length dashOffset2) {
    dashOffset = dashOffset2;
    dirtyFlags |= DASH_OFFSET_FLAG;
  }

  public final void setOpacity(final float opacity2) {
    opacity = opacity2;
    dirtyFlags |= OPACITY_FLAG;
  }

  public final void setCurrentColor(final PaintSource currentColor2) {
    currentColor = currentColor2;
    dirtyFlags |= CURRENT_COLOR_FLAG;
  }

  public final void setFontFamilies(final List<String> fontFamilies2) {
    fontFamilies = fontFamilies2;
    dirtyFlags |= FONT_FAMILIES_FLAG;
  }

  public final void setFontSize(final Length fontSize2) {
    fontSize = fontSize2;
    dirtyFlags |= FONT_SIZE_FLAG;
  }

  public final void setFont(final List<String> fontFamilies2, final int fontStyle2, final Length fontSize2, final int fontWeight2) {
    fontFamilies = fontFamilies2;
    fontStyle = fontStyle2;
    fontWeight = fontWeight2;
    fontSize = fontSize2;
    dirtyFlags |= (FONT_FAMILIES_FLAG | FONT_STYLE_FLAG | FONT_WEIGHT_FLAG | FONT_SIZE_FLAG);
  }

  public final void setFontWeight(final int fontWeight2) {
    fontWeight = fontWeight2;
    dirtyFlags |= FONT_WEIGHT_FLAG;
  }

  public final void setFontStyle(final int fontStyle2) {
    fontStyle = fontStyle2;
    dirtyFlags |= FONT_STYLE_FLAG;
  }

  public final void setTextAnchor(final int textAnchor2) {
    textAnchor = textAnchor2;
    dirtyFlags |= TEXT_ANCHOR_FLAG;
  }

  public final void setVisible(final boolean visible2) {
    visible = visible2;
    dirtyFlags |= VISIBLE_FLAG;
  }

  public final void setAntiAlias(final boolean antiAlias2) {
    antiAlias = antiAlias2;
    dirtyFlags |= ANTI_ALIAS_FLAG;
  }

  public final void setFloodColor(final PaintSource paintSource) {
    this.floodColor = paintSource;
    dirtyFlags |= FLOOD_COLOR_FLAG;
  }

  public final void setGlobalOpacity(final float globalOpacity2) {
    globalOpacity = globalOpacity2;
    dirtyFlags |= GLOBAL_OPACITY_FLAG;
  }

  public final void setDisplayed(final boolean displayed2) {
    displayed = displayed2;
    dirtyFlags |= DISPLAY_FLAG;
  }

  public final void setStopColor(final PaintSource stopColor2) {
    stopColor = stopColor2;
    dirtyFlags |= STOP_COLOR_FLAG;
  }

  public final void setStopOpacity(final float stopOpacity2) {
    stopOpacity = stopOpacity2;
    dirtyFlags |= STOP_OPACITY_FLAG;
  }

  public static final int WEIGHT_LIGHTER = -1;
  public static final int WEIGHT_BOLDER = 1;
  public static final int NORMAL_WEIGHT = 400;
  public static final int BOLD_WEIGHT = 700;

  private final static String[] stringTable = {
          StyleAttributes.unscramble(StyleAttributes.toScrambledChars("")),
          StyleAttributes.unscramble(StyleAttributes.toScrambledChars(""))
  };
  public static final String LABEL = stringTable[1];
  private static final String LOG_TAG = stringTable[0];


  private static String unscramble(final char[] chars) {
    int n5 = chars.length;
    for (int i = 0; n5 > i; ++i) {
      final char c = chars[i];
      char c2;
      switch (i % 5) {
        default: {
          c2 = '\u0010';
          break;
        }
        case 3: {
          c2 = '\u0002';
          break;
        }
        case 2: {
          c2 = 'x';
          break;
        }
        case 1: {
          c2 = 'l';
          break;
        }
        case 0: {
          c2 = '>';
        }
      }
      chars[i] = (char) (c ^ c2);
    }
    return new String(chars).intern();
  }

  private static char[] toScrambledChars(final String str) {
    final char[] charArray = str.toCharArray();
    if (charArray.length == 1) {
      final char[] array = charArray;
      final int n = 0;
      array[n] ^= '\u0010';
    }
    return charArray;
  }

  private static StyleAttributes DEFAULT_SVG_ATTRIBUTES = null;

  public final void resetDefaults() {
    this.visible = true;
    this.opacity = 1f;
    this.floodColor = PaintSource.TRANSPARENT;
    this.globalOpacity = 1f;
  }

  final static StyleAttributes getDefaultInstance() {
    if (DEFAULT_SVG_ATTRIBUTES == null) {
      final StyleAttributes attributes = new StyleAttributes();
      DEFAULT_SVG_ATTRIBUTES = attributes;
      attributes.dirtyFlags = -1;
      attributes.fill = PaintSource.TRANSPARENT;
      attributes.fillOpacity = 1f;
      attributes.stroke = null;
      attributes.strokeOpacity = 1f;
      attributes.strokeWidth = new Length(1);
      attributes.lineCap = ColorFilter2.BUTT;
      attributes.lineJoin = PaintShape.MITER;
      attributes.miterLimit = 4f;
      attributes.dashArray = null;
      attributes.dashOffset = new Length(0);
      attributes.opacity = 1f;
      attributes.currentColor = PaintSource.TRANSPARENT;
      attributes.fontFamilies = null;
      attributes.fontSize = new Length(12, LengthUnit.pt);
      attributes.fontWeight = NORMAL_WEIGHT;
      attributes.fontStyle = 0;
      attributes.textAnchor = 0;
      attributes.visible = true;
      attributes.antiAlias = true;
      attributes.floodColor = PaintSource.TRANSPARENT;
      attributes.globalOpacity = 1f;
    }
    return DEFAULT_SVG_ATTRIBUTES;
  }

  /**
   * @return Vrai s'il s'agit de l'instance partagée des valeurs par défaut.
   */
  public final boolean isDefault() {
    return this == DEFAULT_SVG_ATTRIBUTES;
  }
}

/*
 * Builds two lookup tables at class load. They turn the ordinal of each SvgElementType and
 * SvgAttribute constant into a small case number, counted from 1 in the order the assignments
 * appear. Both arrays are sized from values().length, so every ordinal is a valid index. Any slot
 * that is never assigned keeps the zero Java puts in new int arrays. Each assignment has its own
 * try block that catches NoSuchFieldError, so a constant missing from the loaded enum class leaves
 * its slot at zero and the other assignments still run.
 */
package fr.pcsoft.wdjava.ui.drawing;

/**
 * Class intermédiaire fournissant les index pour les énumérations
 */
class SvgEnumOrdinalMap
{
  /**
   * Indexed by SvgElementType ordinal. It holds 1 to 18 for the listed element types and 0 for any
   * other constant, so a reader can treat 0 as "no case".
   */
  static final int[] elementIndex;
  static
  {
    // Sized by the enum's own constant count, so the ordinal of any constant is in range. For
    // example, an enum with 20 constants gives indexes 0 to 19, whatever order they are declared
    // in.
    elementIndex = new int[SvgElementType.values().length];
    // The try around each constant lets one missing constant fail alone. NoSuchFieldError is
    // raised when code refers to an enum constant the loaded class does not define, and catching
    // it here keeps the whole static initializer from failing.
    try
    {
      // The stored number depends on where this assignment sits, not on the ordinal. If svg were
      // declared third in the enum, elementIndex[2] would hold 1.
      elementIndex[SvgElementType.svg.ordinal()] = 1;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      // Numbers go up by one with no gaps, and each refers to a different constant, so no two
      // listed element types share a case number.
      elementIndex[SvgElementType.g.ordinal()] = 2;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.a.ordinal()] = 3;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.defs.ordinal()] = 4;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.path.ordinal()] = 5;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.rect.ordinal()] = 6;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.circle.ordinal()] = 7;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.ellipse.ordinal()] = 8;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.line.ordinal()] = 9;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.polyline.ordinal()] = 10;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.polygon.ordinal()] = 11;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.text.ordinal()] = 12;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.tspan.ordinal()] = 13;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.linearGradient.ordinal()] = 14;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.radialGradient.ordinal()] = 15;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.stop.ordinal()] = 16;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      elementIndex[SvgElementType.image.ordinal()] = 17;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      // UNSUPPORTED gets its own nonzero number, 18. It therefore stays distinct from constants
      // absent from the table, which read as 0.
      elementIndex[SvgElementType.UNSUPPORTED.ordinal()] = 18;
    }
    catch(NoSuchFieldError ignored)
    {
    }
  }

  /**
   * Indexed by SvgAttribute ordinal. It holds 1 to 54 for the listed attributes and 0 for any
   * other, built the same way as elementIndex.
   */
  static final int[] attributeIndex;
  static
  {
    // Same sizing rule as the element table. The two arrays are independent, so element case
    // numbers and attribute case numbers overlap: 1 means svg in one table and id in the other.
    attributeIndex = new int[SvgAttribute.values().length];
    try
    {
      attributeIndex[SvgAttribute.id.ordinal()] = 1;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.fill.ordinal()] = 2;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.fill_opacity.ordinal()] = 3;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.stroke.ordinal()] = 4;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.stroke_opacity.ordinal()] = 5;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.stroke_width.ordinal()] = 6;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.stroke_linecap.ordinal()] = 7;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.stroke_linejoin.ordinal()] = 8;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.stroke_miterlimit.ordinal()] = 9;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.stroke_dasharray.ordinal()] = 10;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.stroke_dashoffset.ordinal()] = 11;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.opacity.ordinal()] = 12;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.color.ordinal()] = 13;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.font.ordinal()] = 14;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.font_family.ordinal()] = 15;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.font_size.ordinal()] = 16;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.font_style.ordinal()] = 17;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.font_weight.ordinal()] = 18;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.text_anchor.ordinal()] = 19;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.display.ordinal()] = 20;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.visibility.ordinal()] = 21;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.stop_color.ordinal()] = 22;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.stop_opacity.ordinal()] = 23;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.style.ordinal()] = 24;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.transform.ordinal()] = 25;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.gradientTransform.ordinal()] = 26;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.points.ordinal()] = 27;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.href.ordinal()] = 28;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.offset.ordinal()] = 29;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.pathLength.ordinal()] = 30;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.gradientUnits.ordinal()] = 31;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.spreadMethod.ordinal()] = 32;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    // Each number is fixed by the position of its block alone. Inserting a new block before this
    // one without renumbering would give two attributes the same case number.
    try
    {
      attributeIndex[SvgAttribute.x.ordinal()] = 33;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.y.ordinal()] = 34;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.dx.ordinal()] = 35;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.dy.ordinal()] = 36;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.x1.ordinal()] = 37;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.y1.ordinal()] = 38;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.x2.ordinal()] = 39;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.y2.ordinal()] = 40;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.fx.ordinal()] = 41;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.fy.ordinal()] = 42;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.rx.ordinal()] = 43;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.ry.ordinal()] = 44;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.cx.ordinal()] = 45;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.cy.ordinal()] = 46;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.r.ordinal()] = 47;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.width.ordinal()] = 48;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.height.ordinal()] = 49;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.viewBox.ordinal()] = 50;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.d.ordinal()] = 51;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.version.ordinal()] = 52;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      attributeIndex[SvgAttribute.claxx.ordinal()] = 53;
    }
    catch(NoSuchFieldError ignored)
    {
    }
    try
    {
      // Last attribute entry. UNSUPPORTED takes 54, the highest value in the table, and like every
      // listed constant it stays distinct from the 0 left in unlisted slots.
      attributeIndex[SvgAttribute.UNSUPPORTED.ordinal()] = 54;
    }
    catch(NoSuchFieldError ignored)
    {
    }
  }
}

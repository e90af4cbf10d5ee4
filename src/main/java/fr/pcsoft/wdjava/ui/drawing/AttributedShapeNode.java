package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.Path;
import android.graphics.RectF;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

public abstract class AttributedShapeNode extends ShapeNode {
  private final static String[] MESSAGES = {
          AttributedShapeNode.unscramble(AttributedShapeNode.toScrambledChars("")),
          AttributedShapeNode.unscramble(AttributedShapeNode.toScrambledChars(""))
  };
  private RectF bounds = null;
  private String elementId = null;
  private StyleAttributes style = null;

  public void setFloatAttribute(SvgAttribute svgAttribute, float f1) throws SvgException {
    AssertChecks.assertUnconditional(MESSAGES[1] + svgAttribute.name() + MESSAGES[0] + getClass().getName());
  }

  public void setLengthAttribute(SvgAttribute svgAttribute, Length length) throws SvgException {
    AssertChecks.assertUnconditional(MESSAGES[1] + svgAttribute.name() + MESSAGES[0] + getClass().getName());
  }

  public void setPathAttribute(SvgAttribute svgAttribute, Path path) throws SvgException {
    AssertChecks.assertUnconditional(MESSAGES[1] + svgAttribute.name() + MESSAGES[0] + getClass().getName());
  }

  public void setRectAttribute(SvgAttribute svgAttribute, RectF rectF) throws SvgException {
    AssertChecks.assertUnconditional(MESSAGES[1] + svgAttribute.name() + MESSAGES[0] + getClass().getName());
  }

  public void setStringAttribute(SvgAttribute svgAttribute, String string) throws SvgException {
    AssertChecks.assertUnconditional(MESSAGES[1] + svgAttribute.name() + MESSAGES[0] + getClass().getName());
  }

  public AttributedShapeNode() {
    super();
  }

  public final void setElementId(String elementId) {
    this.elementId = elementId;
  }

  public final void setBounds(RectF rectF) {
    this.bounds = rectF;
  }

  public final RectF getBounds() {
    return bounds;
  }

  public final StyleAttributes getStyle() {
    return this.style;
  }

  public final StyleAttributes ensureStyle() {
    if (style == null) {
      style = new StyleAttributes();
    }
    return style;
  }

  public final String getElementId() {
    return elementId;
  }

  @Override
  public void clear() {
    super.clear();
    elementId = null;
    if (style != null) {
      style.clear();
      style = null;
    }
  }

  private static String unscramble(final char[] chars) {
    int n5 = chars.length;
    for (int i = 0; n5 > i; ++i) {
      final char c = chars[i];
      char c2;
      switch (i % 5) {
        default: {
          c2 = 'u';
          break;
        }
        case 3: {
          c2 = '.';
          break;
        }
        case 2: {
          c2 = '_';
          break;
        }
        case 1: {
          c2 = '\u0005';
          break;
        }
        case 0: {
          c2 = '\u0007';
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
      array[n] ^= 'u';
    }
    return charArray;
  }
}

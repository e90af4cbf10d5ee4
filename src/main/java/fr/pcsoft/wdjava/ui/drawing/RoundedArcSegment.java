/*
 * Stores four Length attributes on a shape node that carries a matrix. setLengthAttribute maps
 * switch-map codes 7 to 10 to radiusX, radiusY, rotation and endPoint, and rejects a negative
 * radius. clear drops the superclass state and then clears and nulls each stored Length.
 */
package fr.pcsoft.wdjava.ui.drawing;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

final class RoundedArcSegment extends MatrixPathBase
{
  private static final String[] MESSAGES = { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")) };
  Length endPoint;
  Length radiusX;
  Length radiusY;
  Length rotation;

  @Override
  public void setLengthAttribute(SvgAttribute attribute, Length length)
    throws SvgException
  {
    // The attribute's ordinal indexes the shared switch map. Codes 7 and 8 are the two radii and
    // share one error message; 9 and 10 accept any value.
    switch (SwitchMaps.attributeSwitchMap[attribute.ordinal()])
    {
    case 7:
      this.radiusX = length;
      // The field is assigned before the check, so a negative radius is still stored when the
      // SvgException is thrown.
      if (length.getValue() < 0.0F)
        throw new SvgException(MESSAGES[1]);
      return;
    case 8:
      this.radiusY = length;
      if (length.getValue() < 0.0F)
        throw new SvgException(MESSAGES[1]);
      return;
    case 9:
      this.rotation = length;
      return;
    case 10:
      this.endPoint = length;
      return;
    default:
      // Any other code asserts with the attribute name appended to the first message, and the
      // length is discarded.
      AssertChecks.assertAlways(MESSAGES[0] + attribute.name());
    }
  }

  @Override
  public void clear()
  {
    // Superclass cleanup runs first; each Length is then cleared before it is nulled, so a
    // repeated clear skips null fields.
    super.clear();
    if (this.rotation != null)
    {
      this.rotation.clear();
      this.rotation = null;
    }
    if (this.endPoint != null)
    {
      this.endPoint.clear();
      this.endPoint = null;
    }
    if (this.radiusX != null)
    {
      this.radiusX.clear();
      this.radiusX = null;
    }
    if (this.radiusY != null)
    {
      this.radiusY.clear();
      this.radiusY = null;
    }
  }

  // Decodes a string obfuscated with a repeating five-key XOR.
  private static final String unscramble(char[] chars)
  {
    int length = chars.length;
    for (int index = 0; length > index; index++)
    {
      char ch = chars[index];
      int key;
      switch (index % 5)
      {
      case 0:
        key = 106;
        break;
      case 1:
        key = 52;
        break;
      case 2:
        key = 35;
        break;
      case 3:
        key = 92;
        break;
      default:
        key = 116;
      }
      chars[index] = ((char)(ch ^ key));
    }
    return new String(chars).intern();
  }

  private static final char[] toScrambledChars(String text)
  {
    char[] arrayOfChar = text.toCharArray();
    if (arrayOfChar.length == 1)
    {
      // Only a one-character input gets this extra XOR; empty or longer input is returned
      // unchanged.
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 116));
    }
    return arrayOfChar;
  }
}

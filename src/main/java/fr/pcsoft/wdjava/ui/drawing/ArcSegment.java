/*
 * Stores three Length attributes on a shape node that also carries a matrix. setLengthAttribute
 * routes each incoming attribute through SwitchMaps.attributeSwitchMap to center, endPoint or
 * startPoint, and rejects a negative startPoint. clear releases each stored Length after the
 * superclass has reset its own state.
 */
package fr.pcsoft.wdjava.ui.drawing;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

final class ArcSegment extends MatrixPathBase
{
  /**
   * Index 0 is thrown for a negative startPoint; index 1 prefixes the attribute name in the
   * assertion for unexpected attributes.
   */
  private static final java.lang.String[] MESSAGES = { unscramble(toScrambledChars("")), unscramble(toScrambledChars("")) };
  Length center;
  Length endPoint;
  Length startPoint;

  @Override
  public void setLengthAttribute(SvgAttribute attribute, Length length)
    throws SvgException
  {
    // The attribute's ordinal indexes the shared switch map. Codes 9, 10 and 11 select a field.
    // Any other code only raises an assertion, and the length is not stored.
    switch (SwitchMaps.attributeSwitchMap[attribute.ordinal()])
    {
    case 9:
      this.center = length;
      return;
    case 10:
      this.endPoint = length;
      return;
    case 11:
      this.startPoint = length;
      // The value is assigned before the sign check, so after an SvgException for a negative
      // length the field still holds that length.
      if (length.getValue() < 0.0F)
        throw new SvgException(MESSAGES[0]);
      return;
    default:
      AssertChecks.assertAlways(MESSAGES[1] + attribute.name());
    }
  }

  @Override
  public void clear()
  {
    // Superclass cleanup runs first. Each Length is then cleared before its reference is nulled,
    // so a repeated clear finds null fields and skips them.
    super.clear();
    if (this.center != null)
    {
      this.center.clear();
      this.center = null;
    }
    if (this.endPoint != null)
    {
      this.endPoint.clear();
      this.endPoint = null;
    }
    if (this.startPoint != null)
    {
      this.startPoint.clear();
      this.startPoint = null;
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
        key = 69;
        break;
      case 1:
        key = 22;
        break;
      case 2:
        key = 77;
        break;
      case 3:
        key = 29;
        break;
      default:
        key = 53;
      }
      chars[index] = ((char)(ch ^ key));
    }
    // The incoming array is overwritten in place, and interning makes equal results share one
    // String instance.
    return new String(chars).intern();
  }

  private static final char[] toScrambledChars(String text)
  {
    char[] arrayOfChar = text.toCharArray();
    // Only a one-character input gets this extra XOR; empty or longer input is returned unchanged.
    if (arrayOfChar.length == 1)
    {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 53));
    }
    return arrayOfChar;
  }
}

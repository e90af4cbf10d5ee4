/*
 * Holds a fixed 32-byte value that can be parsed from hex text, printed back as lower-case hex,
 * compared, ordered and used as a hash key. equals, compareTo and hashCode all read the same byte
 * array, and equality holds exactly when WDChaine.compareBytes reports 0, the same test compareTo
 * uses.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.utils.HexUtils;

import java.util.Arrays;

public final class Digest256 implements Comparable<Digest256>
{
  private static final String lengthError = decodeChars(toXorChars(""));

  byte[] bytes;

  /**
   * Keeps the caller's array itself when it has exactly 32 bytes, so later writes to that array
   * change this value; null or any other length gives 32 zero bytes instead.
   */
  Digest256(final byte[] i_value)
  {
    if (i_value != null && i_value.length == 32)
    {
      bytes = i_value;
    }
    else
    {
      bytes = new byte[32];
    }
  }

  public static Digest256 parse(final String i_text)
  {
    // The hex text is read into bytes, and any result that is not exactly 32 bytes long is
    // rejected with an IllegalArgumentException rather than padded.
    final byte[] internalValue = HexUtils.parseBytes(i_text, 0, 256 << 1);
    if (internalValue.length != 32)
    {
      throw new IllegalArgumentException(lengthError);
    }
    return new Digest256(internalValue);
  }

  @Override
  public boolean equals(final Object i_object)
  {
    // Exact class comparison, so null or an object of any other class is never equal.
    if (i_object == null || i_object.getClass() != Digest256.class)
    {
      return false;
    }
    return (WDChaine.compareBytes(bytes, ((Digest256)i_object).bytes, false) == 0);
  }

  @Override
  public int compareTo(final Digest256 i_object)
  {
    return WDChaine.compareBytes(bytes, i_object.bytes, false);
  }

  @Override
  public int hashCode()
  {
    return Arrays.hashCode(bytes);
  }

  @Override
  public String toString()
  {
    return HexUtils.formatBytes(bytes, 0, 1536).toLowerCase();
  }
  
  private static char[] toXorChars(final String i_string)
  {
    final char[] result = i_string.toCharArray();
    if (result.length == 1)
    {
      result[0] ^= 0x29;
    }
    return result;
  }

  private static String decodeChars(final char[] i_data)
  {
    final int length = i_data.length;
    for (int i = 0; length > i; i++)
    {
      final int c = i_data[i];
      final int codeC;
      switch (i % 5)
      {
      case 0:
        codeC = 94;
        break;
      case 1:
        codeC = 116;
        break;
      case 2:
        codeC = 96;
        break;
      case 3:
        codeC = 38;
        break;
      default:
        codeC = 41;
      }
      i_data[i] = (char)(c ^ codeC);
    }
    return (new String(i_data)).intern();
  }

}

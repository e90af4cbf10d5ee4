/*
 * Creates Digest256 values either from 32 bytes of SecureRandom output or from text. Text is first
 * checked against keyPattern, and a mismatch is reported through WDErreurManager with a localized
 * message instead of being thrown.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

import java.security.SecureRandom;
import java.util.regex.Pattern;

public final class DigestFactory
{

  private static final String lengthError = decodeChars(toXorChars(""));

  private static final Pattern keyPattern = Pattern.compile(decodeChars(toXorChars("")));

  /**
   * One generator shared by every generate call.
   */
  private static final SecureRandom random = new SecureRandom();

  public static Digest256 generate()
  {
    final byte[] buffer = new byte[32];
    random.nextBytes(buffer);
    return new Digest256(buffer);
  }

  public static Digest256 parse(final String i_text)
  {
    // matches() requires the whole text to fit the pattern, not just a part of it.
    if (keyPattern.matcher(i_text).matches())
    {
      return Digest256.parse(i_text);
    }

    WDErreurManager.reportError(LocalizedMessages.getMessage(lengthError, new String[0]));
    // Callers get null after the error is reported, so they must check the result before use.
    return null;
  }

  private static char[] toXorChars(final String i_string)
  {
    final char[] result = i_string.toCharArray();
    if (result.length == 1)
    {
      result[0] ^= 0x4D;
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
        codeC = 64;
        break;
      case 1:
        codeC = 95;
        break;
      case 2:
        codeC = 113;
        break;
      case 3:
        codeC = 118;
        break;
      default:
        codeC = 77;
      }
      i_data[i] = (char)(c ^ codeC);
    }
    return (new String(i_data)).intern();
  }

}

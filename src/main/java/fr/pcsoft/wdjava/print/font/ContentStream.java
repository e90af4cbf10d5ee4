/*
 * Collects text in a StringBuilder through chainable append methods, then writeBody emits it once
 * as a stream object: a dictionary holding the data length, followed by the data itself, either as
 * plain text or deflated through PdfOutputStream.compressToBytes. After writeBody or release the
 * buffer is gone, so every append has to come before the object is written.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.application.AppOption;
import fr.pcsoft.wdjava.core.application.ApplicationProperties;
import fr.pcsoft.wdjava.stats.NumericChecks;

import java.io.IOException;

public class ContentStream extends PdfObject
{
  /**
   * Three constants built at class load by decodeString; strings[2] comes just before the data
   * length in both branches of writeBody.
   */
  private static final String[] strings = { decodeString(toDecodeChars("")), 
    decodeString(toDecodeChars("")), 
    decodeString(toDecodeChars("")) };

  // In debug mode the content is written uncompressed
  private boolean debugMode = ApplicationProperties.getBoolean(AppOption.DEBUG, strings[0], false);

  /**
   * Set to null by writeBody and by release, so any append after either of them throws
   * NullPointerException.
   */
  private StringBuilder buffer = new StringBuilder();

  public final ContentStream appendString(String value)
  {
    buffer.append(value);
    return this;
  }

  public final ContentStream appendChar(char value)
  {
    buffer.append(value);
    return this;
  }

  public final ContentStream appendInt(int value)
  {
    buffer.append(value);
    return this;
  }

  public final ContentStream appendFloat(float value)
  {
    buffer.append(NumericChecks.round(value, 2));
    return this;
  }

  public final ContentStream appendDouble(double value)
  {
    buffer.append(NumericChecks.round(value, 2));
    return this;
  }

  @Override
  protected void writeBody(StreamUtils out) throws IOException
  {
    PdfOutputStream funcName = out.getStream();
    funcName.beginDictionary();
    try
    {
      String body = buffer.toString();
      if (debugMode) {
        // The length written here is body.length(), the character count of the text.
        funcName.writeLines(new String[] { strings[2], String.valueOf(body.length()) });
        funcName.endDictionary();
        funcName.endStream();
        funcName.writeLine(body);
        funcName.endBinaryStream();
      }
      else {
        funcName.writeLine(strings[1]);
        // The compressed bytes are built in memory first because their count has to be written
        // inside the dictionary, before the data itself.
        byte[] contentData = funcName.compressToBytes(body);
        funcName.writeLines(new String[] { strings[2], String.valueOf(contentData.length) });
        funcName.endDictionary();
        funcName.endStream();
        funcName.write(contentData);
        funcName.newLine();
        funcName.endBinaryStream();
      }
    } catch (IOException ex) {
      throw ex;
    }
    buffer = null;
  }

  @Override
  public void release()
  {
    buffer = null;
  }
  private static char[] toDecodeChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x2);
    }
    return chars;
  }

  /**
   * XORs each char in place with one of five keys picked by index modulo 5 and interns the result;
   * the array comes fresh from toCharArray, so the in-place change touches no shared data.
   */
  private static String decodeString(char[] charArrayWithHashCode) {
    for (int i = 0; i < charArrayWithHashCode.length; i++) {
      char c = charArrayWithHashCode[i];
      char k1 = '\002';
      char k2 = (char)(i % 5);
      if (k2 == 0)
        k1 = (char) 56;
      else if (k2 == 1)
        k1 = (char) 100;
      else if (k2 == 2)
        k1 = (char) 126;
      else if (k2 == 3) {
        k1 = (char) 13;
      }
      charArrayWithHashCode[i] = (char)(c ^ k1);
    }
    return new String(charArrayWithHashCode).intern();
  }
}

/*
 * Exception that carries an AndroidVersion value next to its message. When the caller passes an
 * empty message, it falls back to a localized text looked up by DEFAULT_MESSAGE_KEY, which the
 * static initializer builds once at class load.
 */
package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

public class ContextException
  extends WDBaseException
{
  private static final String DEFAULT_MESSAGE_KEY;
  private AndroidVersion context;
  
  public ContextException(String message, AndroidVersion context)
  {
	    // The default text is looked up during construction, so it depends on the static block
	    // having already set DEFAULT_MESSAGE_KEY, which class initialization guarantees.
	    super(StringUtils.isEmpty(message) ? LocalizedMessages.getMessage(DEFAULT_MESSAGE_KEY, new String[0]) : message);
    this.context = context;
  }
  
  public ContextException(AndroidVersion context)
  {
	    this("", context);
  }
  
  public final AndroidVersion getContext()
  {
	    return this.context;
  }
  
  // Decodes the obfuscated string
  static
  {
	    char[] chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x43;
    }
    int i = chars.length;
    int j = 0;
    while (i > j)
    {
      char c = chars[j];
      // Each char is XORed with one of five keys chosen by its index mod 5, so indices 0, 5, 10
      // and so on share a key.
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 41 : j % 5 == 1 ? 121 : j % 5 == 2 ? 57 : j % 5 == 3 ? 66 : 67)));
      j++;
    }
    DEFAULT_MESSAGE_KEY = new String(chars).intern();
  }
}

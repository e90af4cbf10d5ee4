/*
 * Error whose getMessage returns a fixed string built at class load. printStackTrace writes one
 * fixed line to a PrintStream, and the no-argument and PrintWriter overloads print nothing.
 */
package fr.pcsoft.wdjava.core.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class PlainError
  extends Error
{
  private static final String[] STRINGS;
  
  public void printStackTrace(PrintStream s)
  {
	    // Only this overload produces output; it prints a single line instead of the usual trace.
	    s.println(STRINGS[0]);
  }
  
  public String getMessage()
  {
	    return STRINGS[1];
  }
  
  public void printStackTrace()
  {
  }
  
public void printStackTrace(PrintWriter s)
  {
  }
  
  // Decodes the obfuscated strings
  static
  {
	    String[] strings = new String[2];
    
    char[] chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x52;
    }
    int i = chars.length;
    int j = 0;
    while (i > j)
    {
      char c = chars[j];
      // Each char is XORed with one of five keys chosen by index mod 5; a one-char array also gets
      // one extra XOR first.
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 120 : j % 5 == 1 ? 124 : j % 5 == 2 ? 5 : j % 5 == 3 ? 83 : 82)));
      j++;
    }
    strings[0] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x52;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 120 : j % 5 == 1 ? 124 : j % 5 == 2 ? 5 : j % 5 == 3 ? 83 : 82)));
      j++;
    }
    strings[1] = new String(chars).intern();
    
    STRINGS = strings;
  }
}

/*
 * Error that carries the UI element it concerns, readable through getComponent, with a fixed
 * message built at class load. Trace printing is cut down to one fixed line on a PrintStream and
 * to nothing on the no-argument and PrintWriter overloads.
 */
package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.ui.UIElement;

import java.io.PrintStream;
import java.io.PrintWriter;

public class UIComponentError
  extends Error
{
  private static final String[] STRINGS;
  private UIElement component;

  public String getMessage()
  {
	    return STRINGS[1];
  }
  
  public UIComponentError(UIElement component)
  {
	    this.component = null;
    // The null set on the line above is always overwritten here, so the field ends up holding
    // whatever was passed, null included.
    this.component = component;
  }
  
  public final UIElement getComponent()
  {
	    return this.component;
  }
  
  
    public void printStackTrace()
    {
    }
    
    public void printStackTrace(PrintWriter s)
    {
    }
    
  
  public void printStackTrace(PrintStream s)
  {
	    // Prints a single fixed line in place of the trace, as the only overload with output.
	    s.println(STRINGS[0]);
  }
  
  // Decodes the obfuscated strings
  static
  {
	    String[] strings = new String[2];
    
    char[] chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x4A;
    }
    int i = chars.length;
    int j = 0;
    while (i > j)
    {
      char c = chars[j];
      // Each char is XORed with one of five keys chosen by index mod 5; a one-char array also gets
      // one extra XOR first.
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 27 : j % 5 == 1 ? 36 : j % 5 == 2 ? 56 : j % 5 == 3 ? 36 : 74)));
      j++;
    }
    strings[0] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x4A;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 27 : j % 5 == 1 ? 36 : j % 5 == 2 ? 56 : j % 5 == 3 ? 36 : 74)));
      j++;
    }
    strings[1] = new String(chars).intern();
    
    STRINGS = strings;
  }
}

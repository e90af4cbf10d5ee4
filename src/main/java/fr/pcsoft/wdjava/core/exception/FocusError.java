/*
 * Error that holds a UI element meant to receive focus. requestFocus acts only when the element
 * lies inside a FenetreComponent. On Android, when context flag 16 is set for the element, it
 * posts a FocusTask to the UI thread; otherwise it calls prendreFocus directly. clearComponent
 * turns later requestFocus calls into no-ops. Stack-trace output is cut down to one fixed line on
 * a PrintStream and to nothing on the other overloads.
 */
package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.utils.UiThreadUtils;

import java.io.PrintStream;
import java.io.PrintWriter;

public class FocusError
  extends Error
{
  private static final String[] STRINGS;
  private UIElement component;
  
  public void printStackTrace(PrintStream s)
  {
	    s.println(STRINGS[0]);
  }
  
  public void clearComponent()
  {
	    this.component = null;
  }
  
  public String getMessage()
  {
	    return STRINGS[1];
  }
  
  public void requestFocus()
  {
	    if (this.component != null)
    {
      // An element that is not inside any FenetreComponent is skipped silently, with no exception
      // and no focus change.
      if (this.component.getObjOrParentOfType(FenetreComponent.class) != null) {
        // On Android, the focus is given later from the UI thread
        if ((DeviceUtils.getPlatform() == PlatformType.ANDROID) && ((WDAppelContexte.getContexte().hasFlag(16, this.component)) || (WDAppelContexte.getContexte().hasFlag(16, this.component))))
        {
          // The element is passed to the task directly rather than read from the field later, so a
          // clearComponent call after posting does not empty what the task was given.
          UIElement componentToFocus = this.component;
          UiThreadUtils.postToUiThread(new FocusTask(this, componentToFocus));
        }
        else
        {
          this.component.prendreFocus();
        }
      }
    }
  }
  
  public FocusError(UIElement component)
  {
	    this.component = null;
    this.component = component;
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
    	chars[0] ^= 0x76;
    }
    int i = chars.length;
    int j = 0;
    while (i > j)
    {
      char c = chars[j];
      // Each char is XORed with one of five keys chosen by index mod 5; a one-char array also gets
      // one extra XOR first.
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 32 : j % 5 == 1 ? 114 : j % 5 == 2 ? 19 : j % 5 == 3 ? '5' : 118)));
      j++;
    }
    strings[0] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x76;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 32 : j % 5 == 1 ? 114 : j % 5 == 2 ? 19 : j % 5 == 3 ? '5' : 118)));
      j++;
    }
    strings[1] = new String(chars).intern();
    
    STRINGS = strings;
  }
}

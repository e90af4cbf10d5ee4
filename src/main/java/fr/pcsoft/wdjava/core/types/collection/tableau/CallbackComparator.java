/*
 * Orders two array elements by running a user callback on them and using its integer result as the
 * comparison value, so that a standard Java sort can use it. If the callback throws an exception,
 * the pair counts as equal. If it returns null or a void value, a runtime error is raised.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDVoid;

import java.util.Comparator;

class CallbackComparator implements Comparator
{
  private static final String nullResultMessage = decode(toXorChars(""));
  
  private final WDCallback callback;	
  public CallbackComparator(WDCallback fn) {
    callback = fn;
  }

  @Override
  public int compare(Object lhs, Object rhs) {

    WDObjet current = (WDObjet)lhs;
    WDObjet next = (WDObjet)rhs;

    WDObjet result;
    try
    {
    	// The arguments go in the order lhs then rhs, so a negative callback result places lhs
    	// before rhs.
    	result = callback.execute(1, new WDObjet[] {current,next});
    }
    catch(Exception e)
    {
    	return 0;
    }
    if(result == null || result instanceof WDVoid) {
      WDErreurManager.raiseError(LocalizedMessages.getMessage(nullResultMessage, new String[0]));
    }

    return result.getInt();
  }

  /**
   * Builds the message key by XOR-ing each char with a key chosen by its index modulo 5, then
   * interns the string.
   */
  private static String decode(char[] chars) {
    int len = chars.length;

    for(int index = 0; len > index; index++) {
      char encryptedChar = chars[index];

      chars[index] = (char)(encryptedChar ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 105 : 108 : 41 : 86 : 114));
    }

    return new String(chars).intern();
  }

  private static char[] toXorChars(String input) {
    char[] chars = input.toCharArray();

    if(chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 105);
    }

    return chars;
  }
}

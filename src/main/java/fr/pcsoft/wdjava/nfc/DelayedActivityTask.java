/*
 * Runnable that, when run, vibrates the device for 350 ms and then shows a localized status
 * message on the activity held by the given ActivityTask. The message id is computed once, when
 * the class loads, by decrypt.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;

class DelayedActivityTask implements Runnable
{
  final ActivityTask outer;
  
  private final static String	MESSAGE_ID	= decrypt(toXorChars(""));
  
  DelayedActivityTask(ActivityTask activityTask)
  {
    super();
    this.outer = activityTask;
  }

  @Override
  public void run()
  {
    DeviceUtils.vibrateFor(350);
    outer.activity.showStatus(LocalizedMessages.getMessageFromPrimary(MESSAGE_ID, new String[0]));
  }
  
  /**
   * XORs each char in place with a key picked by its index mod 5, then returns the interned
   * string. For example, index 7 gives 7 % 5 = 2 and key 101. The caller's array is modified.
   */
  private static String decrypt(char[] tableau)
  {
    int tableauLength = tableau.length;
    for(int t = 0; tableauLength > t; t++)
    {
      char current = tableau[t];
      // La clé xor dépend de la position du caractère.
      int xorValue;
      switch(t%5)
      {
        case 0:
          xorValue = 88;
          break;
        case 1:
          xorValue = 120;
          break;
        case 2:
          xorValue = 101;
          break;
        case 3:
          xorValue = 22;
          break;
        default:
          xorValue = 62;
          break;
      }
      tableau[t] = (char)(current ^ xorValue);
    }
    return new String(tableau).intern();
  }
  /**
   * Only a one-char array is first XORed with 0x3E. Longer or empty arrays are returned unchanged
   * for decrypt to handle.
   */
  private static char[] toXorChars(String str)
  {
    char[] chars = str.toCharArray();
    if( chars.length == 1)
    {
      // Chaine avec un caractère unique => on le code par rapport à une clé xor prédéfinie.
      chars[0] ^= 0x3E; 
    }
    return chars;
  }
  
}

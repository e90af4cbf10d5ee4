/*
 * Asynchronous operation that has WDNFCActivity read a tag and finishes with either the tag or an
 * exception. work registers a TagResultReceiver for one broadcast action, then starts the activity
 * for result. The static helpers, called with the task, complete it through setResult or
 * setException.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;

final class NfcReadTask extends AsyncOperation<WDNFCManager.TagNFC>
{
  final Activity activiteEnCours;
  private final static String[]	STRINGS	= new String[]{
      decrypt(toXorChars("")), 
      decrypt(toXorChars(""))
      };

  NfcReadTask(Activity activiteEnCours)
  {
    super();
    this.activiteEnCours = activiteEnCours;
  }

  /**
   * Lance l'activité NFC et attend son résultat.
   */
  @Override
  protected void work()
  {
    // The receiver is registered before the activity is started, and it is bound to this task.
    TagResultReceiver receiver = new TagResultReceiver(this);
    activiteEnCours.registerReceiver(receiver,new IntentFilter(STRINGS[0]));
    Intent intent = WDNFCActivity.creerIntent(activiteEnCours);
    // Puts the integer 1 under the second key, then starts the activity with request code 4105.
    intent.putExtra(STRINGS[1],1);
    activiteEnCours.startActivityForResult(intent,4105);
  }

  static void deliverTag(NfcReadTask task, WDNFCManager.TagNFC tag)
  {
    task.setResult(tag);
  }

  /**
   * The three failure helpers all do the same thing: each completes the task with the given
   * exception.
   */
  static void failWithError(NfcReadTask task, Exception e)
  {
    task.setException(e);
  }

  static void failUnavailable(NfcReadTask task, Exception e)
  {
    task.setException(e);
  }

  static void failDisabled(NfcReadTask task, Exception e)
  {
    task.setException(e);
  }

  /**
   * XORs each char in place with a key picked by its index mod 5 (0→119, 1→65, 2→17, 3→67, 4→60)
   * and returns the interned string.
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
          xorValue = 119;
          break;
        case 1:
          xorValue = 65;
          break;
        case 2:
          xorValue = 17;
          break;
        case 3:
          xorValue = 67;
          break;
        default:
          xorValue = 60;
          break;
      }
      tableau[t] = (char)(current ^ xorValue);
    }
    return new String(tableau).intern();
  }
  /**
   * Only a one-char array is first XORed with 0x3C; other arrays pass through unchanged.
   */
  private static char[] toXorChars(String str)
  {
    char[] chars = str.toCharArray();
    if( chars.length == 1)
    {
      // Chaine avec un caractère unique => on le code par rapport à une clé xor prédéfinie.
      chars[0] ^= 0x3C;
    }
    return chars;
  }

}

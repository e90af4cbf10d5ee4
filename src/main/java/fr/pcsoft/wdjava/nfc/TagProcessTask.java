/*
 * AsyncTask that writes a TagNFC message onto an Android Tag off the UI thread, then closes
 * WDNFCActivity with a result. onPreExecute shows a localized status. doInBackground calls
 * writeMessage and keeps any NfcException in erreur. onPostExecute, on the UI thread, turns that
 * into the activity result: RESULT_OK with an empty Intent, or code 3 with the error message as an
 * extra.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.Tag;
import android.os.AsyncTask;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;

class TagProcessTask extends AsyncTask<Object, Void, Void>
{
  final WDNFCActivity activity;
  private NfcException  erreur  = null;

  private final static String[]	STRINGS	= new String[]{
      decrypt(toXorChars("")), 
      decrypt(toXorChars(""))
      };

  TagProcessTask(WDNFCActivity activity)
  {
    super();

    this.activity = activity;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    activity.showStatus(LocalizedMessages.getMessageFromPrimary(STRINGS[0], new String[0]));
  }

  @Override
  protected Void doInBackground(Object... objects)
  {
    // execute must receive the Android Tag at index 0 and the TagNFC at index 1; other types throw
    // ClassCastException.
    final WDNFCManager.TagNFC tag = (WDNFCManager.TagNFC)objects[1];
    try
    {
      tag.writeMessage((Tag)objects[0]);
    }
    catch(NfcException e)
    {
      // The error is only stored here, because the activity result is set later in onPostExecute.
      erreur = e;
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void v)
  {
    Intent data = new Intent();
    int resultCode = Activity.RESULT_OK;
    if(erreur != null)
    {
      data.putExtra(STRINGS[1],erreur.getMessage());
      // Code de résultat signalant une erreur.
      resultCode = 3;
    }
    
    // Clears the activity's reference to this task before the result is set and the activity
    // finishes.
    activity.task = null;
    
    activity.setResult(resultCode,data);
    activity.finish();
  }

  /**
   * Ignores its EmptyHolder argument and delegates to the one-argument constructor.
   */
  TagProcessTask(WDNFCActivity wdnfcActivity, EmptyHolder emptyHolder) 
  {
    this(wdnfcActivity);
  }
  /**
   * XORs each char in place with a key picked by its index mod 5. For example, index 4 gives key
   * 64. Returns the interned string.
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
          xorValue = 15;
          break;
        case 1:
          xorValue = 119;
          break;
        case 2:
          xorValue = 34;
          break;
        case 3:
          xorValue = 42;
          break;
        default:
          xorValue = 64;
          break;
      }
      tableau[t] = (char)(current ^ xorValue);
    }
    return new String(tableau).intern();
  }
  private static char[] toXorChars(String str)
  {
    char[] chars = str.toCharArray();
    if( chars.length == 1)
    {
      // Chaine avec un caractère unique => on le code par rapport à une clé xor prédéfinie.
      chars[0] ^= 0x40; 
    }
    return chars;
  }

}

/*
 * Launches a system activity for result from an Intent that carries a duration. work builds the
 * Intent with action messages[1] and the duration under the extra key messages[0], registers a new
 * StateChangeReceiver for that same action string and stores it in the owner's stateReceiver
 * field, then starts the activity. The receiver and the activity share one action string, so the
 * broadcast listened for is the one matching the request sent.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;

class DiscoverableRequest extends AsyncOperation
{

   private static final String[] messages = {
         decodeString(stringToChars(
         "")),
         decodeString(stringToChars(""))
   };

   final BluetoothManager2        owner;
   final int                    duration;
   final Activity               activity;

   @Override
   protected void work()
   {
      // messages[1] serves both as the Intent action here and as the IntentFilter action below.
      Intent intent = new Intent(messages[1]);
      intent.putExtra(messages[0], duration);

      // The receiver is registered before the activity starts, so a broadcast sent as soon as the
      // activity acts is not missed; it replaces any receiver previously held in
      // owner.stateReceiver.
      owner.stateReceiver = new StateChangeReceiver(this);
      activity.registerReceiver(owner.stateReceiver,
            new IntentFilter(messages[1]));

      // 4096 is the request code the activity result is returned with.
      activity.startActivityForResult(intent,
            4096);
   }

   DiscoverableRequest( BluetoothManager2 owner, int duration, Activity activity )
   {
      super();
      this.owner = owner;
      this.duration = duration;
      this.activity = activity;
   }

   /**
    * Each char is XORed in place with one of five fixed values chosen by its index modulo 5, and
    * the result is interned.
    */
   private static String decodeString( char[] utf16Chars )
   {
      final int keyLength = 5;
      for( int i = 0,len=utf16Chars.length; len>i; i++ )
      {
         int value = utf16Chars[i];
         switch( i % keyLength )
         {
            case 0 :
               value ^= 0x00000018;
               break;
            case 1 :
               value ^= 68;
               break;
            case 2 :
               value ^= 0x0000003B;
               break;
            case 3 :
               value ^= 127;
               break;
            default :
               value ^= 0x00000001;
               break;
         }
         utf16Chars[i] = (char) value;
      }
      final String decoded = new String( utf16Chars );
      return decoded.intern();
   }

   /**
    * A one-char input is XORed here with the fifth value; decodeString then applies the first
    * value, for a net XOR of 0x01 then 0x18, that is 0x19.
    */
   private static char[] stringToChars( String s )
   {
      final char[] res = s.toCharArray();
      if( res.length == 1 )
      {
         res[0] ^= 0x00000001;
      }
      return res;
   }
}

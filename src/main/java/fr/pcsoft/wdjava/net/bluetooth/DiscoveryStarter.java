/*
 * Starts a Bluetooth device discovery on the given adapter. work first calls owner.stopDiscovery,
 * then creates a DeviceFoundReceiver bound to this operation, stores it in owner.discoveryReceiver
 * and registers it through ApplicationRuntime for the filterAction broadcast, and only then calls
 * adapter.startDiscovery. This order means a receiver is listening before any result of the new
 * discovery can be broadcast. states keeps the filter value given at construction; nothing in this
 * class reads it.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;

class DiscoveryStarter extends AsyncOperation
{

   private static final String   filterAction = decodeString(stringToChars(
         ""));

   final BluetoothManager2                 owner;
   final int                     states;
   final BluetoothAdapter        adapter;

   @Override
   protected void work()
   {
      // Stopping comes first, before owner.discoveryReceiver is replaced by the new receiver
      // below.
      owner.stopDiscovery();
      owner.discoveryReceiver = new DeviceFoundReceiver(this);
      ApplicationRuntime.getInstance().registerReceiverCompat(
            owner.discoveryReceiver, new IntentFilter(filterAction), true);
      // Called last so that the receiver is already registered when discovery results start
      // arriving.
      adapter.startDiscovery();
   }

   DiscoveryStarter( BluetoothManager2 manager, int filter, BluetoothAdapter adapter )
   {
      super();
      this.owner = manager;
      this.states = filter;
      this.adapter = adapter;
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
               value ^= 0x0000002F;
               break;
            case 1 :
               value ^= 85;
               break;
            case 2 :
               value ^= 0x00000012;
               break;
            case 3 :
               value ^= 0x00000002;
               break;
            default :
               value ^= 0x00000017;
               break;
         }
         utf16Chars[i] = (char) value;
      }
      final String decoded = new String( utf16Chars );
      return decoded.intern();
   }

   /**
    * A one-char input is XORed here with the fifth value; decodeString then applies the first
    * value, for a net XOR of 0x17 then 0x2F, that is 0x38.
    */
   private static char[] stringToChars( String s )
   {
      final char[] res = s.toCharArray();
      if( res.length == 1 )
      {
         res[0] ^= 0x00000017;
      }
      return res;
   }
}

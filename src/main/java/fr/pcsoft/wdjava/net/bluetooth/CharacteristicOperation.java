/*
 * Runs one read or write of a GATT characteristic as an asynchronous operation. work looks up the
 * open BluetoothGatt for the device in the owner's gattConnections map, checks the
 * characteristic's property bits for the requested direction, then starts the Android call. A
 * missing connection, a missing property bit or a false return from Android ends the operation
 * through fail, with a localized message taken from the messages table. A true return only means
 * Android started the request, and nothing in this class sets a result.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;

final class CharacteristicOperation extends GattOperation<byte[]>
{

   /**
    * Message keys are built once at class load by stringToChars then decodeString; work picks them
    * by position: 1 for no connection, 2 and 0 for a missing read or write property, 4 and 3 for a
    * read or write call that Android refuses.
    */
   private static final String[] messages = {
         decodeString(stringToChars(
         "")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")) 
   };

   final BluetoothLeCentral owner;

   private int       operation;
   private BluetoothGattCharacteristic characteristic;

   @Override
   protected void work()
   {
      // Without a connection registered for this device nothing can be sent, so the operation
      // fails before any property check.
      final BluetoothGatt gatt = (BluetoothGatt) owner.gattConnections.get( device );
      if( gatt == null )
      {
         this.fail( new BluetoothException( LocalizedMessages.getMessage( messages[1] ))  );
         return;
      }
      // Any operation other than a write is a read.
      if( operation != WRITE )
      {
         // Property bit 2: characteristic is readable.
         if( ( characteristic.getProperties() & 2 ) == 0 )
         {
            this.fail( new BluetoothException( LocalizedMessages.getMessage( messages[2] ))  );
            return;            
         }
         // False means Android did not start the read; there is no return after this fail because
         // nothing follows it.
         if( !gatt.readCharacteristic( characteristic ) )
         {
            this.fail( new BluetoothException( LocalizedMessages.getMessage( messages[4] ))  );
         }
      }
      else
      {
         // Property bits 8 and 4: write with or without response.
         if( ( characteristic.getProperties() & 8 ) == 0 &&
             ( characteristic.getProperties() & 4 ) == 0)
         {
            this.fail( new BluetoothException( LocalizedMessages.getMessage( messages[0] ))  );
            return;            
         }
         if( !gatt.writeCharacteristic( characteristic ) )
         {
            this.fail( new BluetoothException( LocalizedMessages.getMessage( messages[3] ))  );
         }
      }
   }

   CharacteristicOperation( BluetoothLeCentral owner, BluetoothDevice device, BluetoothGattCharacteristic characteristic,
         int operation )
   {
      super( owner, device );
      this.owner = owner;
      this.characteristic = characteristic;
      this.operation = operation;
   }

   public BluetoothGattCharacteristic getCharacteristic()
   {
      return this.characteristic;
   }

   public final int getOperation()
   {
      return this.operation;
   }
   /**
    * Each char is XORed in place with one of five fixed values chosen by its index modulo 5, and
    * the resulting String is interned so equal keys share one instance.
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
               value ^= 0x00000011;
               break;
            case 1 :
               value ^= 0x00000045;
               break;
            case 2 :
               value ^= 0x0000001C;
               break;
            case 3 :
               value ^= 0x0000006D;
               break;
            default :
               value ^= 0x0000001A;
               break;
         }
         utf16Chars[i] = (char) value;
      }
      final String decoded = new String( utf16Chars );
      return decoded.intern();
   }

   /**
    * Only a one-char input is changed here, XORed with the fifth value; decodeString then applies
    * the first value to that same char, so a single char ends up XORed with 0x1A then 0x11, a net
    * 0x0B.
    */
   private static char[] stringToChars( String s )
   {
      final char[] res = s.toCharArray();
      if( res.length == 1 )
      {
         res[0] ^= 0x0000001A;
      }
      return res;
   }
}

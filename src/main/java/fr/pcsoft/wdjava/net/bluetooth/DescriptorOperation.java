/*
 * Runs one read or write of a GATT descriptor as an asynchronous operation. work finds the
 * device's open BluetoothGatt in the owner's gattConnections map and starts readDescriptor or
 * writeDescriptor. A missing connection or a false return from Android ends the operation through
 * fail with a localized message. Unlike characteristics, no property bits are checked, so
 * Android's return value is the only gate after the connection lookup.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;

final class DescriptorOperation extends GattOperation<byte[]>
{

   /**
    * Keys are picked by position in work: 2 for no connection, 1 for a refused read, 0 for a
    * refused write.
    */
   private static final String[] messages = {
         decodeString(stringToChars(
         "")),
         decodeString(stringToChars("")),
         decodeString(stringToChars("")) 
   };

   final BluetoothLeCentral owner;

   private int       operation;
   private BluetoothGattDescriptor descriptor;

   @Override
   protected void work()
   {
      // The connection must already be registered for this device; otherwise the operation fails
      // at once.
      final BluetoothGatt gatt = (BluetoothGatt) owner.gattConnections.get( device );
      if( gatt == null )
      {
         this.fail( new BluetoothException( LocalizedMessages.getMessage( messages[2] ) ) );
         return;
      }
      // Any operation other than a write is a read.
      if( operation != WRITE )
      {
         if( !gatt.readDescriptor( descriptor ) )
         {
            this.fail( new BluetoothException( LocalizedMessages.getMessage( messages[1] ) ) );
         }
      }
      else
      {
         // False means Android did not start the write; true only means it was started, and no
         // result is set here.
         if( !gatt.writeDescriptor( descriptor ) )
         {
            this.fail( new BluetoothException( LocalizedMessages.getMessage( messages[0] ) ) );
         }
      }
   }

   DescriptorOperation( BluetoothLeCentral owner, BluetoothDevice device, BluetoothGattDescriptor descriptor,
         int operation )
   {
      super( owner, device );
      this.owner = owner;
      this.descriptor = descriptor;
      this.operation = operation;
   }

   public final int getOperation()
   {
      return this.operation;
   }

   public BluetoothGattDescriptor getDescriptor()
   {
      return this.descriptor;
   }
   /**
    * Each char is XORed in place with one of five fixed values chosen by its index modulo 5, and
    * the result is interned so equal keys share one String.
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
               value ^= 0x00000046;
               break;
            case 1 :
               value ^= 0x0000002E;
               break;
            case 2 :
               value ^= 0x0000003C;
               break;
            case 3 :
               value ^= 0x0000005A;
               break;
            default :
               value ^= 0x00000064;
               break;
         }
         utf16Chars[i] = (char) value;
      }
      final String decoded = new String( utf16Chars );
      return decoded.intern();
   }

   /**
    * A one-char input is XORed here with the fifth value, and decodeString then applies the first
    * value to the same char, giving a net XOR of 0x64 then 0x46, that is 0x22.
    */
   private static char[] stringToChars( String s )
   {
      final char[] res = s.toCharArray();
      if( res.length == 1 )
      {
         res[0] ^= 0x00000064;
      }
      return res;
   }
}

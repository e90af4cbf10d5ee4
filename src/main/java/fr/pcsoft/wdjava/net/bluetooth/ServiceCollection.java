/*
 * Read-only view of the GATT services of one peripheral. Lookups by name go through the owner's
 * findServices. Access by index goes through getGattServices, and each raw BluetoothGattService is
 * wrapped in a new WDBTLEService bound to owner.central, so two calls for the same index give two
 * distinct wrappers. getTypeElement supplies the type code that TypeCheckedParcours compares
 * against each visited element.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothGattService;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

import java.util.List;

final class ServiceCollection extends DeviceElementCollection<WDBTLEService>
{

   /**
    * messages[0] is formatted with the missing key, messages[1] with the rejected occurrence
    * number.
    */
   private static final String[] messages = {
         decodeString(prepareKey(
         "")),
         decodeString(prepareKey(
         ""))
   };

   final WDBTLEPeripherique owner;

   ServiceCollection( WDBTLEPeripherique manager )
   {
      owner = manager;
   }

   // count is a 1-based occurrence index among the services matching the key.
   @Override
   public WDObjet get( String key, int count )
   {
      final List<WDBTLEService> list = owner.findServices( key, -1 );
      if( list == null || list.isEmpty() )
      {
         WDErreurManager.raiseError( LocalizedMessages.getMessage( messages[0] ,key) );
      }
      // With two matching services, for example, count 1 and 2 pass, while count 0 or 3 raises
      // messages[1] and returns null.
      if( count <= 0 || count > list.size() )
      {
         WDErreurManager.raiseError( LocalizedMessages.getMessage( messages[1] ,String.valueOf( count )) );
         return null;
      }
      // count is known to be at least 1 here, so count 2 selects the second matching service.
      return list.get( ValueConverter.decrementIfPositive( count ) );
   }

   @Override
   public WDObjet getElementByIndice( long position )
   {
      final List list = owner.getGattServices();
      BluetoothGattService service;
      // position is 0-based; out of range gives null with no error, unlike get.
      if( position < 0 || position >= list.size() )
      {
         return null;
      }
      service = (BluetoothGattService) list.get( (int) position );
      // Each call builds a fresh wrapper around the raw service.
      return new WDBTLEService( owner.central, service );
   }

   @Override
   public WDObjet createElement()
   {
      return new WDBTLEService();
   }

   @Override
   public WDObjet get( WDObjet key, int count )
   {
      return get( key.getString(), count );
   }

   @Override
   public WDObjet getElementByName( String name, boolean rejectIfMissing )
   {
      final List<WDBTLEService> services = owner.findServices( name, -1 );
      if( services != null && !services.isEmpty() )
      {
         // Only the first match becomes the element; the number of matches travels with it as its
         // occurrence count.
         final WDBTLEService service = services.get( 0 );
         int countOfSame = services.size();
         return new ServiceElement( this, service, countOfSame );
      }
      if( rejectIfMissing )
         WDErreurManager.raiseError( LocalizedMessages.getMessage( messages[0] ,name) );
      return null;
   }

   @Override
   public long getNbElementTotal()
   {
      final List list = owner.getGattServices();
      // A null service list counts as zero elements.
      return list != null ? list.size() : 0L;
   }

   @Override
   public Class getElementClass()
   {
      return WDBTLEService.class;
   }

   @Override
   public int getTypeElement()
   {
      // Type code compared by TypeCheckedParcours.checkElement against each element's getTypeVar.
      return 111;
   }

   @Override
   public void razVariable()
   {
   }

   @Override
   public void release()
   {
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
               value ^= 15;
               break;
            case 1 :
               value ^= 75;
               break;
            case 2 :
               value ^= 71;
               break;
            case 3 :
               value ^= 90;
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
    * value, for a net XOR of 0x17 then 0x0F, that is 0x18.
    */
   private static char[] prepareKey( String s )
   {
      final char[] res = s.toCharArray();
      if( res.length == 1 )
      {
         res[0] ^= 0x00000017;
      }
      return res;
   }
}

/*
 * Read-only base for collections of Bluetooth device elements in the runtime's collection model.
 * Traversal goes through TypeCheckedParcours, which gets this collection both as owner and as the
 * collection to walk, so each visited element is checked against the subclass's getTypeElement.
 * Each mutating override, and also indexOf and find, raises an error built from errorText and the
 * collection's type name instead of acting. Subclasses supply lookup, element access and the
 * element type code.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.collection.ContainerBase;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

// Read-only collection: every modifying operation raises an error.
public abstract class DeviceElementCollection<T extends BluetoothDeviceHolder>
      extends ContainerBase
{
   /**
    * Built once at class load; every caller formats it with getNomType, so the message names the
    * concrete collection type rather than this base class.
    */
   private static final String errorText = decodeString(prepareKey(
         ""));

   @Override
   public IWDParcours createParcours( WDObjet startOffset, WDObjet endOffset, WDObjet step, WDObjet resetCount, boolean cycle, boolean sort )
   {
      final IWDCollection collection = this;
      return new TypeCheckedParcours( this, collection,  startOffset,  endOffset,  step,  cycle,  sort );
   }

   @Override
   public void fillFrom( int count, CallbackSource _oContext )
   {
      WDErreurManager.raiseError( LocalizedMessages.getMessage( errorText ,getNomType()) );
   }

   @Override
   public int addRange( CallbackSource _oContext, int index, int margin, WDObjet[] newElements )
   {
      // The 0 below is returned only if raiseError comes back normally; it is neither an index nor
      // a count of added elements.
      WDErreurManager.raiseError( LocalizedMessages.getMessage( errorText ,getNomType()) );
      return 0;
   }

   @Override
   public void insertElement( WDObjet oElement,WDObjet oControlGestion, int index )
   {
      WDErreurManager.raiseError( LocalizedMessages.getMessage( errorText ,getNomType()) );
   }

   @Override
   public void moveElement( int oldIndex, int newIndex )
   {
      WDErreurManager.raiseError( LocalizedMessages.getMessage( errorText ,getNomType()) );
   }

   @Override
   public void empty()
   {
      WDErreurManager.raiseError( LocalizedMessages.getMessage( errorText ,getNomType()) );
   }

   @Override
   public int indexOf( WDObjet wdValue )
   {
      // Search by value is refused in the same way as modification, with the same message.
      WDErreurManager.raiseError( LocalizedMessages.getMessage( errorText ,getNomType()) );
      return 0;
   }

   @Override
   public boolean isEmpty()
   {
      return true;
   }

   @Override
   public void clear()
   {
      WDErreurManager.raiseError( LocalizedMessages.getMessage( errorText ,getNomType()) );
   }

   @Override
   public void sort()
   {
      WDErreurManager.raiseError( LocalizedMessages.getMessage( errorText ,getNomType()) );
   }

   @Override
   public int addElements( int index, WDObjet[] newElements )
   {
      WDErreurManager.raiseError( LocalizedMessages.getMessage( errorText ,getNomType()) );
      return 0;
   }

   @Override
   public WDObjet find( WDObjet wdSearchedValue, int margin )
   {
      WDErreurManager.raiseError( LocalizedMessages.getMessage( errorText ,getNomType()) );
      return null;
   }

   @Override
   public void removeAt( int index, int margin )
   {
      WDErreurManager.raiseError( LocalizedMessages.getMessage( errorText ,getNomType()) );
   }

   /**
    * Each char is XORed in place with one of five fixed values chosen by its index modulo 5, and
    * the result is interned so equal texts share one String.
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
               value ^= 0x0000005B;
               break;
            case 1 :
               value ^= 68;
               break;
            case 2 :
               value ^= 0x00000006;
               break;
            case 3 :
               value ^= 0x0000007B;
               break;
            default :
               value ^= 0x00000013;
               break;
         }
         utf16Chars[i] = (char) value;
      }
      final String decoded = new String( utf16Chars );
      return decoded.intern();
   }

   /**
    * Only a one-char input is changed here; with decodeString's first value applied afterwards,
    * that char is XORed with 0x13 then 0x5B, a net 0x48.
    */
   private static char[] prepareKey( String s )
   {
      final char[] res = s.toCharArray();
      if( res.length == 1 )
      {
         res[0] ^= 0x00000013;
      }
      return res;
   }
}

/*
 * Traversal over a DeviceElementCollection that rejects any element whose runtime type code
 * differs from the owner's element type. The owner is kept apart from the iterated collection only
 * so that getTypeElement can be read. The error names both the found element's type and the label
 * of the expected type code.
 */
package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class TypeCheckedParcours extends CollectionTraversal
{
   /**
    * Built once at class load and formatted with two arguments: the found element's type name,
    * then the expected type label.
    */
   private static final String errorText = decodeString(prepareKey(
         ""));

   final DeviceElementCollection owner;

   TypeCheckedParcours( DeviceElementCollection owner, IWDCollection collection, WDObjet startOffset, WDObjet endOffset, WDObjet step, boolean cycle, boolean sort )
   {
      super( collection, startOffset, endOffset, step, cycle, sort );
      this.owner = owner;
   }

   // Rejects a current element whose type differs from the collection's element type.
   @Override
   protected void checkElement()
   {
      // The base check runs first, so its own rules apply before the type comparison.
      super.checkElement();
      if( currentElement.getTypeVar() != owner.getTypeElement() )
         WDErreurManager.raiseError( LocalizedMessages.getMessage( errorText ,currentElement.getNomType(),ValueConverter.getTypeLabel( owner.getTypeElement() ) ) );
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
               value ^= 83;
               break;
            case 1 :
               value ^= 16;
               break;
            case 2 :
               value ^= 62;
               break;
            case 3 :
               value ^= 68;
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
    * value, for a net XOR of 0x01 then 0x53, that is 0x52.
    */
   private static char[] prepareKey( String s )
   {
      final char[] res = s.toCharArray();
      if( res.length == 1 )
      {
         res[0] ^= 0x00000001;
      }
      return res;
   }
}

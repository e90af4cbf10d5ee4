/*
 * Encodes and decodes data by a numeric type code, covering Base64, URL-safe Base64, UU and URL
 * percent encoding. encode and decode switch on the same codes, and each runs inside a WDContexte
 * named by an encodeStrings entry that is released in finally. The same table also supplies the
 * line separator and the charset names given to the encoders. The one-argument overloads use type
 * 2. uuEncode and uuDecode reach the UU coders directly.
 */
package fr.pcsoft.wdjava.api;

import android.util.Base64;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.uu.UuDecoder;
import fr.pcsoft.wdjava.core.utils.uu.UuEncoder;
import fr.pcsoft.wdjava.file.FileUtils;

public class WDAPIEncode {
   /**
    * Addressed by index: 0, 4, 5 and 6 name the contexts, 1 is the separator for wrapLines, 2 is
    * the charset for URL coding and 3 is the charset for the WDChaineA results.
    */
   private static final String[] encodeStrings = {
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars(""))
           };

   /**
    * Type 2 encodes Base64 without breaks, then wrapLines splits the result into 80-character
    * lines. Type 11 keeps a single line and type 5 uses the URL-safe alphabet. Types 7, 8 and 9
    * encode the same way with the flag false, and type 10 uses true. Any other code returns an
    * empty WDChaine instead of raising an error.
    */
   public static final WDObjet encode(WDObjet source, int typeEncodage) {
      WDContexte iContext = ContextRegistry.openContextDefault(encodeStrings[4]);
      try {
         switch(typeEncodage) {
            case 2://Base 64
               return new WDChaineA(StringUtils.wrapLines(Base64.encodeToString(source.getDonneeBinaire(), Base64.NO_WRAP),80, encodeStrings[1]), encodeStrings[3]);
            case 3://UU
               return new WDChaineA(UuEncoder.encode(source.getDonneeBinaire()));
            case 5://Base 64 URL-safe
               return new WDChaineA(Base64.encodeToString(source.getDonneeBinaire(), Base64.NO_WRAP | Base64.URL_SAFE), encodeStrings[3]);
            case 7:
            case 8:
            case 9://URL
               return new WDChaine(FileUtils.encodeUrl(source.getString(), encodeStrings[2],false));
            case 10://URL
               return new WDChaine(FileUtils.encodeUrl(source.getString(), encodeStrings[2],true));
            case 11://Base 64 on a single line
               return new WDChaineA(Base64.encodeToString(source.getDonneeBinaire(), Base64.NO_WRAP), encodeStrings[3]);
            default:
               return new WDChaine();
         }
      } finally {
         iContext.release();
      }
   }

   /**
    * UU-encodes the binary data, the same as encode with type 3.
    */
   public static final WDObjet uuEncode(WDObjet source) {
      WDContexte iContext = ContextRegistry.openContextDefault(encodeStrings[0]);
      try {return new WDChaineA(UuEncoder.encode(source.getDonneeBinaire()));} finally {iContext.release();}
   }

   /**
    * Types 2 and 11 decode the same way, so both wrapped and single-line output go through
    * Base64.DEFAULT. Android's decoder throws IllegalArgumentException on bad input. Type 7 tags
    * its WDChaineA with the charset, types 8 and 10 build an untagged WDChaineA, and type 9 builds
    * a WDChaineU. Unknown codes return the source object itself.
    */
   public static final WDObjet decode(WDObjet source, int typeEncodage) {
      // The inner finally has already released the context when the catch runs. Any Throwable is
      // then rethrown unchanged through sneakyThrow, without wrapping.
      try {
         WDContexte iContext = ContextRegistry.openContextDefault(encodeStrings[6]);
         try
         {
            switch (typeEncodage) {
               case 2:// Base64
               case 11:
                  return new WDBuffer(Base64.decode(source.getDonneeBinaire(), Base64.DEFAULT));
               case 3:// UU
                  return new WDBuffer(UuDecoder.decode(source.getString()));
               case 5:// Base64 URL-safe
                  return new WDBuffer(Base64.decode(source.getDonneeBinaire(), Base64.URL_SAFE));
               case 7:
                  return new WDChaineA(FileUtils.decodeUrl(source.getString(), encodeStrings[2]), encodeStrings[2]);
               case 8:
               case 10:

                  return new WDChaineA(FileUtils.decodeUrl(source.getString(), encodeStrings[2]));
               case 9:

                  return new WDChaineU(FileUtils.decodeUrl(source.getString(), encodeStrings[2]));
               default:
                  return source;
            }
         } finally {
            iContext.release();
         }
      } catch(final Throwable fThrowableHold) {
         // rethrows the same exception, checked ones included
         throw sneakyThrow(fThrowableHold);
      }
   }

   /**
    * UU-decodes the source's text, the same as decode with type 3.
    */
   public static final WDObjet uuDecode(WDObjet source) {
      WDContexte iContext = ContextRegistry.openContextDefault(encodeStrings[5]);
      try {return new WDBuffer(UuDecoder.decode(source.getString()));} finally {iContext.release();}
   }

   public static final WDObjet encode(WDObjet source) {
      return encode(source,2);
   }

   public static final WDObjet decode(WDObjet source) {
      return decode(source, 2);
   }
   /**
    * Per-position XOR with this class's five constants, chosen by index modulo 5. It modifies the
    * given array and interns the result.
    */
   private static String decryptString(char[] chars) {
      for(int i = 0, count=chars.length; count > i; i++) {
         char currentChar = chars[i];
         int j = i % 5;
         char encodedChar = (char) (currentChar);
         switch(j) {
            case 0: {
               encodedChar = (char)(encodedChar ^ 91);
               break;
            }
            case 1: {
               encodedChar = (char)(encodedChar ^ 109);
               break;
            }
            case 2: {
               encodedChar = (char)(encodedChar ^ 114);
               break;
            }
            case 3: {
               encodedChar = (char)(encodedChar ^ 106);
               break;
            }
            default: {
               encodedChar = (char)(encodedChar ^ 63);
               break;
            }
         }
         chars[i] = encodedChar;
      }
      return new String(chars).intern();
   }

   /**
    * A one-char input is XORed with 0x3F, the constant decryptString applies at positions 4, 9 and
    * so on.
    */
   private static char[] toKeyChars(String s) {
      char[] chars = s.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x3F;
      }
      return chars;
   }

   /**
    * The cast targets the type parameter T, which the compiler does not check, so a checked
    * exception is thrown without being declared. The RuntimeException return type lets callers
    * write throw sneakyThrow(...), but the method always throws and never returns.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

/*
 * Finds enumeration values by name or by property value, through WDEnumeration's two lookup
 * methods. The Depuis methods return the found EnumValue and call raiseError with a localized
 * message when the lookup gives null. The Verifie methods only report whether a match exists. The
 * two-argument overloads and both Verifie methods pass null as the enumeration argument. Each
 * method runs inside a WDContexte named by an enumStrings entry, and the context is released
 * before the result is handed back.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEnumeration;

public class WDAPIEnumeration {
   /**
    * Addressed by index: 0, 3, 4 and 5 name the contexts, 1 and 2 are message keys for the
    * not-found errors.
    */
   private static final String[] enumStrings = {
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
           decryptString(toKeyChars(""))
           };

   /**
    * The lookup result is held outside the try, so it is returned after the finally has released
    * the context. When nothing matches, the error message is built from enumStrings[2] and the
    * value's text.
    */
   public static final WDObjet enumerationDepuisValeur(WDObjet valeurHold,WDObjet propValHold, WDObjet enumHle) {
      WDContexte iContext = ContextRegistry.openContextDefault(enumStrings[3]);
      WDEnumeration.EnumValue holdVal;
      try {
         if((holdVal = WDEnumeration.findValueByProperty(valeurHold, propValHold, enumHle)) == null) {
            WDErreurManager.raiseError(LocalizedMessages.getMessage(enumStrings[2], valeurHold.getString()));
         }
      } finally {
         iContext.release();
      }
      return holdVal;
   }

   /**
    * When nothing matches, the message is built from enumStrings[1] with the searched name and
    * then the value's text.
    */
   public static final WDObjet enumerationDepuisNom(WDObjet valeurHold, String name, WDObjet enumHoldHLE) {
      WDContexte iContext = ContextRegistry.openContextDefault(enumStrings[0]);
      WDEnumeration.EnumValue holdVal;
      try {
         if((holdVal = WDEnumeration.findValueByName(valeurHold, name, enumHoldHLE)) == null) {
            WDErreurManager.raiseError(LocalizedMessages.getMessage(enumStrings[1], name, valeurHold.getString()));
         }
      } finally {
         iContext.release();
      }
      return holdVal;
   }

   /**
    * Searches with a null enumeration argument and gives true only when a match is found. It never
    * raises an error.
    */
   public static final WDObjet enumerationVerifieValeur(WDObjet valeur, WDObjet propVal) {
      WDContexte iContext = ContextRegistry.openContextDefault(enumStrings[5]);
      try {
         return new WDBooleen(WDEnumeration.findValueByProperty(valeur, propVal, null) != null);
      } finally {
         iContext.release();
      }
   }

   public static final WDObjet enumerationDepuisNom(WDObjet valeur, String name) {
      return enumerationDepuisNom(valeur, name, null);
   }

   public static final WDObjet enumerationDepuisValeur(WDObjet valeur, WDObjet propVal) {
      return enumerationDepuisValeur(valeur, propVal, null);
   }

   /**
    * Searches by name with a null enumeration argument, and a missing name gives false instead of
    * an error.
    */
   public static final WDObjet enumerationVerifieNom(WDObjet valeur, String name) {
      WDContexte iContext = ContextRegistry.openContextDefault(enumStrings[4]);
      try {
         return new WDBooleen(WDEnumeration.findValueByName(valeur, name, null) != null);
      } finally {
         iContext.release();
      }
   }
   /**
    * XORs each char with one of this class's five constants, chosen by position modulo 5. It
    * writes back into the array and interns the resulting string.
    */
   private static String decryptString(char[] chars) {
      for(int i = 0, count=chars.length; count > i; i++) {
         char currentChar = chars[i];
         int j = i % 5;
         char encodedChar = (char) (currentChar);
         switch(j) {
            case 0: {
               encodedChar = (char)(encodedChar ^ 76);
               break;
            }
            case 1: {
               encodedChar = (char)(encodedChar ^ 120);
               break;
            }
            case 2: {
               encodedChar = (char)(encodedChar ^ 102);
               break;
            }
            case 3: {
               encodedChar = (char)(encodedChar ^ 52);
               break;
            }
            default: {
               encodedChar = (char)(encodedChar ^ 42);
               break;
            }
         }
         chars[i] = encodedChar;
      }
      return new String(chars).intern();
   }

   /**
    * A one-char input is XORed with 0x2A, matching decryptString's constant for positions 4, 9 and
    * so on.
    */
   private static char[] toKeyChars(String s) {
      char[] chars = s.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x2A;
      }
      return chars;
   }
}

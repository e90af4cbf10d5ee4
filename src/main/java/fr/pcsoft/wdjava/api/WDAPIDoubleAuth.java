/*
 * Provides the two-factor authentication entry points. Each one opens a WDContexte named by an
 * authStrings entry and hands its arguments to the ProjectBridge singleton, returning that call's
 * result. The context is released in finally, whether the bridge returns or throws. Nothing is
 * checked or converted here, so all behaviour lies in the bridge.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.bridge.ProjectBridge;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;

public class WDAPIDoubleAuth {
   /**
    * Context names addressed by index: 0 for key generation, 1 for code checking and 2 for link
    * generation.
    */
   private static final String[] authStrings = {
           decryptString(toKeyChars("")),
           decryptString(toKeyChars("")),
            decryptString(toKeyChars(""))
          };

   /**
    * Passes the account, QR URL and show-QR flag in that order to callWithArgs.
    */
   public static WDObjet doubleAuthGenereLien(WDObjet compte, WDObjet urlQR, WDObjet showQR) {
      WDContexte iContext = ContextRegistry.openContextDefault(authStrings[2]);
      try {return ProjectBridge.getInstance().callWithArgs(compte, urlQR, showQR);} finally {iContext.release();}
   }

   /**
    * Passes mode and code unchanged to callByIndex.
    */
   public static WDObjet doubleAuthVerifieCode(int mode, WDObjet code) {
      WDContexte iContext = ContextRegistry.openContextDefault(authStrings[1]);
      try {return ProjectBridge.getInstance().callByIndex(mode, code);} finally {iContext.release();}
   }

   /**
    * Returns whatever fetchBuffer produces for the identifier.
    */
   public static WDObjet doubleAuthGenereCleTOTP(String identifier) {
      WDContexte iContext = ContextRegistry.openContextDefault(authStrings[0]);
      try {return ProjectBridge.getInstance().fetchBuffer(identifier);} finally {iContext.release();}
   }
   /**
    * Same per-position XOR scheme as the other API classes, but with its own five constants. It
    * modifies the array in place and interns the result.
    */
   private static String decryptString(char[] chars) {
      for(int i = 0, count=chars.length; count > i; i++) {
         char currentChar = chars[i];
         int j = i % 5;
         char encodedChar = (char) (currentChar);
         switch(j) {
            case 0: {
               encodedChar = (char)(encodedChar ^ 34);
               break;
            }
            case 1: {
               encodedChar = (char)(encodedChar ^ 10);
               break;
            }
            case 2: {
               encodedChar = (char)(encodedChar ^ 117);
               break;
            }
            case 3: {
               encodedChar = (char)(encodedChar ^ 93);
               break;
            }
            default: {
               encodedChar = (char)(encodedChar ^ 26);
               break;
            }
         }
         chars[i] = encodedChar;
      }
      return new String(chars).intern();
   }

   /**
    * A one-char input is XORed with 0x1A, the constant decryptString uses at positions 4, 9 and so
    * on.
    */
   private static char[] toKeyChars(String s) {
      char[] chars = s.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x1A;
      }
      return chars;
   }
}

/*
 * Shows toast messages through ToastDisplay, each call wrapped in a context opened by
 * ContextRegistry.openContextDefault and released in finally. The WDObjet form accepts either a
 * prepared WDToast or any value shown as text, while the String forms fill in default position and
 * priority before reaching the full overload.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.toast.WDToast;
import fr.pcsoft.wdjava.toast.ToastDisplay;

public class WDAPIToast {
   /**
    * One name shared by every overload when opening the context.
    */
   private static final String FUNCTION_NAME = decodeName(toCharArray(""));

   public static void toastAffiche(WDObjet text) {
      WDContexte ctx = ContextRegistry.openContextDefault(FUNCTION_NAME);

      try {
         // A WDToast is shown as is; any other value is shown as its string with duration 0,
         // position 2 and priority 1.
         WDToast toast = text.checkType(WDToast.class);
         if (toast != null) {
            ToastDisplay.showToast(toast);
         } else {
            ToastDisplay.showMessage(text.getString(), 0, 2, 1);
         }
      } finally {
         ctx.release();
      }

   }

   public static final void toastAffiche(String message, int duration, int position) {
      // Priority defaults to 1.
      toastAffiche(message, duration, position, 1);
   }

   public static final void toastAffiche(String message, int duration, int position, int priority) {
      WDContexte ctx = ContextRegistry.openContextDefault(FUNCTION_NAME);

      try {
         ToastDisplay.showMessage(message, duration, position, priority);
      } finally {
         ctx.release();
      }

   }

   public static final void toastAffiche(String message, int duration) {
      // Position 2 and priority 1 by default, the same values the WDObjet form uses for plain
      // text.
      toastAffiche(message, duration, 2, 1);
   }

   private static char[] toCharArray(String value) {
      char[] chars = value.toCharArray();
      // Only a one-character string is XORed here with a fixed key.
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 37);
      }

      return chars;
   }

   /**
    * XORs each char with a key picked by its index modulo 5 and interns the result.
    */
   private static String decodeName(char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char current = chars[index];
         int key;
         switch(index % 5) {
         case 0:
            key = 79;
            break;
         case 1:
            key = 4;
            break;
         case 2:
            key = 12;
            break;
         case 3:
            key = 77;
            break;
         default:
            key = 37;
         }

         chars[index] = (char)(current ^ key);
      }

      String decoded = (new String(chars)).intern();
      return decoded;
   }
}

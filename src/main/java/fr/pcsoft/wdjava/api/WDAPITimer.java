/*
 * Starts and stops system timers through TimerSystem: timerSys registers a callback with an
 * interval and returns the timer id, finTimerSys stops a timer by id, and the no-argument forms
 * use the id TimerSystem reports as current. Starting and stopping run inside a context opened
 * with a name from FUNCTION_NAMES and released in finally, so the context is closed even when
 * TimerSystem throws.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.timer.TimerHandle;
import fr.pcsoft.wdjava.timer.TimerSystem;

public class WDAPITimer {
   /**
    * Index 0 names timerSys and index 1 names finTimerSys when opening the context.
    */
   private static final String[] FUNCTION_NAMES = {decodeName(toCharArray("")), decodeName(toCharArray(""))};

   public static void finTimerSys(int id) {
      WDContexte ctx = ContextManager.enter(FUNCTION_NAMES[1]);

      try {
         TimerSystem.stopTimer(id);
      } finally {
         ctx.release();
      }
   }

   public static WDEntier4 timerSys(CallbackSource callback, WDObjet time) {
      // Uses TimerSystem's default repeat delay.
      return timerSys(callback, time, TimerSystem.getDefaultRepeatDelay());
   }

   public static WDEntier4 timerSys() {
      return new WDEntier4(TimerSystem.getCurrentTimerId());
   }

   public static void finTimerSys() {
      finTimerSys(TimerSystem.getCurrentTimerId());
   }

   public static WDEntier4 timerSys(CallbackSource callback, WDObjet time, long repeatDelay) {
      WDContexte ctx = ContextManager.enter(FUNCTION_NAMES[0]);

      WDEntier4 result;
      // startTimer gets the interval in ms (centiseconds times ten, so 50 gives 500 ms), the
      // repeat delay, true and Integer.MAX_VALUE.
      try {
         // centièmes de seconde -> millisecondes
         TimerHandle timer = TimerSystem.startTimer(callback, ValueConverter.getIntFromObjet(time, TimeUnit2.CENTISECOND) * 10, repeatDelay, true, 2147483647);
         // A null handle is reported as id 0.
         result = new WDEntier4(timer != null ? timer.getId() : 0);
      } finally {
         ctx.release();
      }

      return result;
   }

   private static char[] toCharArray(String value) {
      char[] chars = value.toCharArray();
      // Only a one-character string is changed here, XORed with a fixed key.
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 15);
      }

      return chars;
   }

   /**
    * XORs each char in place with a key picked by its index modulo 5, then interns the result.
    */
   private static String decodeName(char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char current = chars[index];
         int key;
         switch(index % 5) {
         case 0:
            key = 72;
            break;
         case 1:
            key = 104;
            break;
         case 2:
            key = 8;
            break;
         case 3:
            key = 81;
            break;
         default:
            key = 15;
         }

         chars[index] = (char)(current ^ key);
      }

      String decoded = (new String(chars)).intern();
      return decoded;
   }
}

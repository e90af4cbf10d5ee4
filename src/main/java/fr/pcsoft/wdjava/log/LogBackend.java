/*
 * Log back end: output sends messages to DeviceUtils.logInfo, isActive always reports false, and
 * the reset, flush and open hooks do nothing.
 */
package fr.pcsoft.wdjava.log;

import fr.pcsoft.wdjava.core.utils.DeviceUtils;

public class LogBackend
{
   static void output(final String message)
   {
      DeviceUtils.logInfo(message);
   }

   static boolean isActive()
   {
      return false;
   }

   static void onReset()
   {
   }

   static void onFlush()
   {
   }

   static void onOpen()
   {
   }
}

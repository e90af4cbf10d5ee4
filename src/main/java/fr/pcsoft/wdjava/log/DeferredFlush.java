/*
 * Calls LogBackend.onFlush; LogFile.close posts it to the UI thread.
 */
package fr.pcsoft.wdjava.log;

final class DeferredFlush implements Runnable
{
   @Override
   public void run() {
      LogBackend.onFlush();
   }
}

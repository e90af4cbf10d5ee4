/*
 * Carries one message to LogBackend.output so that LogFile.write can post it to the UI thread.
 */
package fr.pcsoft.wdjava.log;

final class DeferredWrite implements Runnable
{
   final String text;

   @Override
   public void run() {
      LogBackend.output(text);
   }

   DeferredWrite(final String text) {
      this.text = text;
   }
}

/*
 * Stops a thread, or the whole application when the thread is neither a WDThread nor running with
 * a UI task handler. In the thread case, stopping the calling thread throws ThreadDeath to unwind
 * it, and another thread is stopped with Thread.stop except on Android, where nothing is done to
 * it.
 */
package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.thread.WDThread;

public class ThreadStopper {
   public static final void stopThread(Thread thread) {
      if(thread instanceof WDThread || UiThreadDispatcher.getTaskHandler() != null) {
         if(Thread.currentThread() == thread) {
            // ThreadDeath unwinds the caller's stack like an Error; a catch of Error or Throwable
            // on the way up can stop it.
            throw new ThreadDeath();
         }

         // On Android no stop is attempted, so the other thread keeps running.
         if(DeviceUtils.getPlatform() != PlatformType.ANDROID) {
            thread.stop();
         }
      } else {
         ApplicationRuntime.getInstance().terminate(false);
      }

   }

   public static final void stopCurrentThread() {
      stopThread(Thread.currentThread());
   }
}

/*
 * Contract for a service that runs in the foreground with a notification, reports whether it is
 * running, and releases threads.
 */
package fr.pcsoft.wdjava.core.service;

import fr.pcsoft.wdjava.notification.NotificationObserver;
import fr.pcsoft.wdjava.thread.WDThread;

public interface ForegroundService {
   void startForeground(NotificationObserver observer);

   void releaseThread(WDThread thread);

   boolean isRunning();

   void stopForeground();
}

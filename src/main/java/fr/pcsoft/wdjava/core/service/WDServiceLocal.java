/*
 * Android service that clients bind to through a local binder, and that can run in the foreground
 * with a notification while holding a partial wake lock. startForeground builds the notification,
 * enters the foreground state, acquires the wake lock and sets running. stopForeground undoes each
 * of these steps. setConnection stores a ServiceConnection that unbindConnection later uses.
 */
package fr.pcsoft.wdjava.core.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.PowerManager;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.notification.NotificationObserver;
import fr.pcsoft.wdjava.thread.WDThread;

public class WDServiceLocal extends Service implements ForegroundService {
   /**
    * The only notification id accepted besides -1; it is used both to build the notification and
    * to stop the foreground state.
    */
   public static final int NOTIFICATION_ID = 525;
   private static final String[] messages = {decrypt(stringToChars("")), decrypt(stringToChars(""))};
   private final IBinder binder = new LocalServiceBinder(this);
   private ServiceConnection connection = null;
   private boolean running = false;
   private PowerManager.WakeLock wakeLock = null;

   @Override
   public void startForeground(NotificationObserver notificationObserver) {
      int nIdService = notificationObserver.getNotificationId();
      // An observer that asks for any id other than -1 or 525 raises an error.
      if (nIdService != -1 && nIdService != NOTIFICATION_ID) {
         WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[1]));
      }

      Notification notification = notificationObserver.buildNotification(NOTIFICATION_ID);
      PlatformCompat.getInstance().startForegroundNotification(this, notificationObserver.getNotificationId(), notification);
      if (this.wakeLock == null) {
         // Created once with flag 1, PowerManager's partial wake lock, and tagged with the class
         // name. It is not reference counted, so a single release frees it however many times
         // startForeground acquired it.
         this.wakeLock = ((PowerManager) ApplicationRuntime.getInstance().getSystemServiceByName(messages[0])).newWakeLock(1, this.getClass().getName());
         this.wakeLock.setReferenceCounted(false);
      }

      this.wakeLock.acquire();
      this.running = true;
   }

   public final void setConnection(ServiceConnection serviceConnection) {
      this.connection = serviceConnection;
   }

   @Override
   public void stopForeground() {
      PlatformCompat.getInstance().stopForegroundNotification(this, NOTIFICATION_ID);
      if (this.wakeLock != null) {
         // Nulling the lock makes the next startForeground create a fresh one.
         this.wakeLock.release();
         this.wakeLock = null;
      }

      this.running = false;
   }

   public void unbindConnection() {
      if (this.connection != null) {
         this.getApplicationContext().unbindService(this.connection);
         // Clearing the connection makes a second call do nothing.
         this.connection = null;
      }

   }

   @Override
   public final void releaseThread(WDThread thread) {
      thread.release();
   }

   @Override
   public boolean isRunning() {
      return this.running;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public IBinder onBind(Intent intent) {
      // Every bind returns the same binder, which was created with this service.
      return this.binder;
   }

   private static String decrypt(char[] chars) {
      int length = chars.length;

      for (int i = 0; length > i; ++i) {
         char c = chars[i];
         int key;
         switch (i % 5) {
            case 0:
               key = 6;
               break;
            case 1:
               key = 93;
               break;
            case 2:
               key = 85;
               break;
            case 3:
               key = 74;
               break;
            default:
               key = 81;
         }

         chars[i] = (char) (c ^ key);
      }

      return (new String(chars)).intern();
   }

   private static char[] stringToChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 81);
      }

      return chars;
   }
}

package fr.pcsoft.wdjava.notification;

import android.app.Notification;

/**
 * Notification affichable par un service au premier plan.
 */
public interface NotificationObserver
{
	/** Identifiant de la notification (-1 si elle n'en a pas encore). */
	int getNotificationId();

	/** Construit la notification Android sous l'identifiant donné. */
	Notification buildNotification(int id);
}

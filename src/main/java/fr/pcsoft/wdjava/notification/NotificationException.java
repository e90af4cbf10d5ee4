package fr.pcsoft.wdjava.notification;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Erreur d'une opération sur les notifications (gestionnaire indisponible, notification inconnue...).
 */
@SuppressWarnings("serial")
public class NotificationException extends WDBaseException {
  public NotificationException(final String message) {
    super(message);
  }
}

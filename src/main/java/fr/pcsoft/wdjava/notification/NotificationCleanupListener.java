package fr.pcsoft.wdjava.notification;

import fr.pcsoft.wdjava.core.application.LanceurCallbackAdapter;

/**
 * Supprime les notifications affichées à la fin de l'application.
 */
final class NotificationCleanupListener extends LanceurCallbackAdapter {
  @Override
  public void onFinish() {
    NotificationHelper.clearAll();
  }
}

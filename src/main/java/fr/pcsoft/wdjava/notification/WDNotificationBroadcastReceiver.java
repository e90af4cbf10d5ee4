package fr.pcsoft.wdjava.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Clic sur une notification ou sur une de ses actions : exécute la procédure WLangage associée
 * (ActionClic de la notification, ou de l'action cliquée) avec la notification en paramètre.
 */
public class WDNotificationBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, final Intent intent) {
    final WDNotification notification = intent.getParcelableExtra(WDNotification.EXTRA_NOTIFICATION);
    if (notification == null) {
      return;
    }
    final String procedure = notification.getActionTitle(intent.getIntExtra(WDNotification.EXTRA_KEY_ACTION, -1));
    if (StringUtils.isEmpty(procedure)) {
      return;
    }
    final WDCallback callback = WDCallback.lookup(procedure, 1, true);
    if (callback != null) {
      callback.execute(notification);
    }
  }
}

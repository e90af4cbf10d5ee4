package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Classe codant un <i>statement</i> de reconstruction d'instance à partir d'un container de type {@link Parcel}.
 */
final class WDNotificationActionCreator implements Parcelable.Creator<WDNotificationAction>, ObjetFactory<WDNotificationAction> {

  @Override
  public WDNotificationAction[] newArray(final int size) {
    return new WDNotificationAction[size];
  }

  @Override
  public WDNotificationAction create() {
    return new WDNotificationAction();
  }

  @Override
  public WDNotificationAction createFromParcel(final Parcel in) {
    return new WDNotificationAction(in);
  }
} // WDNotificationActionCreator //

package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Reconstruction d'une instance de {@link WDNotification} à partir d'un container de type {@link Parcel}, et allocation WLangage.
 */
final class WDNotificationCreator implements Parcelable.Creator<WDNotification>, ObjetFactory<WDNotification> {
  WDNotificationCreator() {
  }

  @Override
  public WDNotification createFromParcel(final Parcel in) {
    return new WDNotification(in);
  }

  @Override
  public WDNotification[] newArray(final int size) {
    return new WDNotification[size];
  }

  @Override
  public WDNotification create() {
    return new WDNotification();
  }
}

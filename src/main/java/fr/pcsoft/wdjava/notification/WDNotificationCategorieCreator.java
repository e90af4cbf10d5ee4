package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Reconstruction d'une instance de {@link WDNotificationCategorie} à partir d'un container de type {@link Parcel}, et allocation WLangage.
 */
final class WDNotificationCategorieCreator implements Parcelable.Creator<WDNotificationCategorie>, ObjetFactory<WDNotificationCategorie> {
  WDNotificationCategorieCreator() {
  }

  @Override
  public WDNotificationCategorie createFromParcel(final Parcel in) {
    return new WDNotificationCategorie(in);
  }

  @Override
  public WDNotificationCategorie[] newArray(final int size) {
    return new WDNotificationCategorie[size];
  }

  @Override
  public WDNotificationCategorie create() {
    return new WDNotificationCategorie();
  }
}

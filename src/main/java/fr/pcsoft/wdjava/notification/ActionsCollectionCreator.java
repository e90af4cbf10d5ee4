package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reconstruction de la collection des actions d'une notification à partir d'un container de type {@link Parcel}.
 */
final class ActionsCollectionCreator implements Parcelable.Creator<WDNotification.ActionsCollection> {
  @Override
  public WDNotification.ActionsCollection createFromParcel(final Parcel in) {
    return new WDNotification.ActionsCollection(in);
  }

  @Override
  public WDNotification.ActionsCollection[] newArray(final int size) {
    return new WDNotification.ActionsCollection[size];
  }
}

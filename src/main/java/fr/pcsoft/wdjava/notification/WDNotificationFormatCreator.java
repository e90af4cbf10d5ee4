package fr.pcsoft.wdjava.notification;

import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Classe codant un <i>statement</i> de reconstruction d'instance à partir d'un container de type {@link Parcel}.
 */
final class WDNotificationFormatCreator implements Parcelable.Creator<WDNotificationFormat>, ObjetFactory<WDNotificationFormat> {
  WDNotificationFormatCreator() {
  }

  /**
   * Création d'une nouvelle instance, à partir d'un container de données.
   *
   * @param in
   *          le flux contenant les données propres à l'objet.
   * @return l'objet codé dans le container.
   */
  @Override
  public WDNotificationFormat createFromParcel(final Parcel in) {
    return new WDNotificationFormat(in);
  }

  /**
   * Création d'un nouveau tableau d'objets.
   *
   * @param size la taile du tableau à créé.
   * @return le tableau créé.
   */
  @Override
  public WDNotificationFormat[] newArray(final int size) {
    return new WDNotificationFormat[size];
  }

  @Override
  public WDNotificationFormat create() {
    return new WDNotificationFormat();
  }
} // WDNotificationFormatCreator //

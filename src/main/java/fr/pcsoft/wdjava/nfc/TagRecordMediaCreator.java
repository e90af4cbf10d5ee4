/*
 * Rebuilds WDNFCManager.TagRecordMedia records from a Parcel through their Parcel constructor and
 * allocates the typed arrays that Parcelable.Creator requires.
 */
package fr.pcsoft.wdjava.nfc;

import android.os.Parcel;
import android.os.Parcelable;

final class TagRecordMediaCreator implements Parcelable.Creator<WDNFCManager.TagRecordMedia>
{
  @Override
  public WDNFCManager.TagRecordMedia createFromParcel(Parcel source)
  {
    return new WDNFCManager.TagRecordMedia(source);
  }

  @Override
  public WDNFCManager.TagRecordMedia[] newArray(int size)
  {
    return new WDNFCManager.TagRecordMedia[size];
  }
}

/*
 * Rebuilds WDNFCManager.TagNFC objects from a Parcel through the TagNFC(Parcel) constructor and
 * allocates the typed arrays that Parcelable.Creator requires.
 */
package fr.pcsoft.wdjava.nfc;

import android.os.Parcel;
import android.os.Parcelable;

final class TagNFCCreator implements Parcelable.Creator<WDNFCManager.TagNFC>
{
  @Override
  public WDNFCManager.TagNFC createFromParcel(Parcel source)
  {
    return new WDNFCManager.TagNFC(source);
  }

  @Override
  public WDNFCManager.TagNFC[] newArray(int size)
  {
    return new WDNFCManager.TagNFC[size];
  }
}

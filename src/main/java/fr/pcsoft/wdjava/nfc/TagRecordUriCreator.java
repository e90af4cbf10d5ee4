/*
 * Rebuilds WDNFCManager.TagRecordUri records from a Parcel through their Parcel constructor and
 * allocates the typed arrays that Parcelable.Creator requires.
 */
package fr.pcsoft.wdjava.nfc;

import android.os.Parcel;
import android.os.Parcelable;

final class TagRecordUriCreator implements Parcelable.Creator<WDNFCManager.TagRecordUri>
{
  @Override
  public WDNFCManager.TagRecordUri createFromParcel(Parcel source)
  {
    return new WDNFCManager.TagRecordUri(source);
  }

  @Override
  public WDNFCManager.TagRecordUri[] newArray(int size)
  {
    return new WDNFCManager.TagRecordUri[size];
  }
}

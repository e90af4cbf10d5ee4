/*
 * Rebuilds WDNFCManager.TagRecordText records from a Parcel through their Parcel constructor and
 * allocates the typed arrays that Parcelable.Creator requires.
 */
package fr.pcsoft.wdjava.nfc;

import android.os.Parcel;
import android.os.Parcelable;

final class TagRecordTextCreator implements Parcelable.Creator<WDNFCManager.TagRecordText>
{
  @Override
  public WDNFCManager.TagRecordText createFromParcel(Parcel source)
  {
    return new WDNFCManager.TagRecordText(source);
  }

  @Override
  public WDNFCManager.TagRecordText[] newArray(int size)
  {
    return new WDNFCManager.TagRecordText[size];
  }
}

/*
 * Parcelable creator that ignores the parcel's content and returns the shared TagRecordVide.EMPTY
 * instance each time. newArray gives a null-filled array of the requested size.
 */
package fr.pcsoft.wdjava.nfc;

import android.os.Parcel;
import android.os.Parcelable;

final class TagRecordVideCreator implements Parcelable.Creator<WDNFCManager.TagRecordVide>
{
  TagRecordVideCreator()
  {
    super();
  }

  @Override
  public WDNFCManager.TagRecordVide[] newArray(int size)
  {
    return new WDNFCManager.TagRecordVide[size];
  }

  @Override
  public WDNFCManager.TagRecordVide createFromParcel(Parcel source)
  {
    return WDNFCManager.TagRecordVide.EMPTY;
  }
}

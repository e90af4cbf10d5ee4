/*
 * Parcelable creator that reads nothing from the parcel and returns the shared
 * TagRecordInconnu.UNKNOWN instance each time. newArray returns an array of nulls of the given
 * size.
 */
package fr.pcsoft.wdjava.nfc;

import android.os.Parcel;
import android.os.Parcelable;

final class TagRecordInconnuCreator implements Parcelable.Creator<WDNFCManager.TagRecordInconnu>
{
  @Override
  public WDNFCManager.TagRecordInconnu createFromParcel(Parcel source)
  {
    return WDNFCManager.TagRecordInconnu.UNKNOWN;
  }

  @Override
  public WDNFCManager.TagRecordInconnu[] newArray(int size)
  {
    return new WDNFCManager.TagRecordInconnu[size];
  }
}

/*
 * Supplies section labels for an alphabet index from one attribute of the repeated zone's items.
 * It counts over the zone's model and stays registered on the zone's list adapter until release.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

class AttributDataSetObserver
  extends fr.pcsoft.wdjava.ui.utils.AlphabetIndexer
{
  final WDZoneRepetee zoneRepetee;
  private WDAttributZR attribute;
  
  public AttributDataSetObserver(WDZoneRepetee paramWDZoneRepetee, WDAttributZR paramWDAttributZR)
  {
    this.zoneRepetee = paramWDZoneRepetee;
    this.attribute = paramWDAttributZR;
    paramWDZoneRepetee.listAdapter.registerDataSetObserver(this);
  }
  
  @Override
  public String getSectionText(int paramInt)
  {
    String str = "";
    // Out-of-range positions yield an empty label instead of throwing.
    if ((paramInt >= 0) && (paramInt < getItemCount())) {
      str = this.zoneRepetee.getItemAt(paramInt).getAttributeValue(this.attribute.getIndiceAttribut()).getString();
    }
    return str;
  }
  
  @Override
  public final void release()
  {
    super.release();
    // Unregisters only while the zone has an attached view, but the attribute is dropped
    // regardless, so no label may be asked for after release.
    if (this.zoneRepetee.attachedView != null) {
      this.zoneRepetee.listAdapter.unregisterDataSetObserver(this);
    }
    this.attribute = null;
  }
  
  @Override
  public int getItemCount()
  {
    return this.zoneRepetee.getModelItemCount();
  }
}

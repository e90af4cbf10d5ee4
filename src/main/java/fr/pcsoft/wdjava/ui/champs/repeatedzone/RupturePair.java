/*
 * Pairs the opening and closing ruptures of a liaison; subclasses decide whether an item starts or
 * ends a row, and clearRuptures drops both references.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

public abstract class RupturePair
{
  private WDRuptureZR fromRupture = null;
  private WDRuptureZR toRupture = null;
  
  public final WDRuptureZR getFromRupture()
  {
    return this.fromRupture;
  }
  
  public final WDRuptureZR getToRupture()
  {
    return this.toRupture;
  }
  
  public void clearRuptures()
  {
    this.fromRupture = null;
    this.toRupture = null;
  }
  
  public abstract boolean checkRowStart(ItemRecord paramItemRecord, int paramInt, boolean paramBoolean);
  
  public abstract boolean checkRowEnd(ItemRecord paramItemRecord, int paramInt, boolean paramBoolean);
  
  /**
   * Private, so construction goes through the package constructor below, whose access argument is
   * not stored.
   */
  private RupturePair(WDRuptureZR paramWDRuptureZR1, WDRuptureZR paramWDRuptureZR2)
  {
    this.fromRupture = paramWDRuptureZR1;
    this.toRupture = paramWDRuptureZR2;
  }
  
  RupturePair(WDRuptureZR paramWDRuptureZR1, WDRuptureZR paramWDRuptureZR2, RupturePairAccess paramAccess)
  {
    this(paramWDRuptureZR1, paramWDRuptureZR2);
  }
}

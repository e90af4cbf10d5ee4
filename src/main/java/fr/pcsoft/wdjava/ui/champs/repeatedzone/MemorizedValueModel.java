/*
 * An item record that also carries a memorized value, given at construction and returned unchanged
 * by getValeurMemorisee.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.core.WDObjet;

public class MemorizedValueModel
  extends ItemRecord
{
  private WDObjet memorizedValue = null;
  
  public MemorizedValueModel(RepetitionDataModel paramRepetitionDataModel, WDObjet[] paramArrayOfWDObjet, WDObjet paramWDObjet)
  {
    super(paramRepetitionDataModel, paramArrayOfWDObjet);
    this.memorizedValue = paramWDObjet;
  }
  
  @Override
  public WDObjet getValeurMemorisee()
  {
    return this.memorizedValue;
  }
}

/*
 * A rupture layout whose row index comes from its holder's rupture position table.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;

class RuptureLiaisonView
  extends AbstractRuptureLayout2
{
  final RuptureRowLayout holder;
  final int liaisonIndex;
  
  @Override
  protected int getIndex()
  {
    // Returns -1 while the table is null, which makes clicks do nothing.
    int i = -1;
    if (this.holder.rupturePositions != null) {
      i = this.holder.rupturePositions[ this.liaisonIndex];
    }
    return i;
  }
  
  RuptureLiaisonView(RuptureRowLayout holder, Context context, WDRuptureZR rupture, int liaisonIndex){
    super(holder.renderer, context, rupture);
    this.holder = holder;
    this.liaisonIndex = liaisonIndex;
  }
}

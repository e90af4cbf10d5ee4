/*
 * A rupture layout whose index is its row holder's current position.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;

class RuptureRowView
  extends AbstractRuptureLayout2
{
  final RowHolder holder;
  
  @Override
  public int getIndex()
  {
    return this.holder.position;
  }
  
  RuptureRowView(RowHolder holder, Context context, WDRuptureZR rupture){
    super(holder.renderer, context, rupture);
    this.holder = holder;
  }
}

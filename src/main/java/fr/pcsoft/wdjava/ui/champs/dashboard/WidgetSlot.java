/*
 * Keeps a view's starting row and column, read from its cell params. It can put saved layout
 * params back onto a list of views, paired by index.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.view.View;

import java.util.List;

final class WidgetSlot{
  View view;
  int   row=0;
  int   column=0;
  int   rowSpan=0;
  int   columnSpan=0;
  List <CellLayoutParams> layoutParamsList=null;
  List<View> views=null;
  
  
  public WidgetSlot(View v){
    view=v;
    // The view's layout params must be CellLayoutParams, or the cast throws.
    row = ((CellLayoutParams) v.getLayoutParams()).row;
    column = ((CellLayoutParams) v.getLayoutParams()).column;
  }

  public final void restoreLayoutParams()
  {
    // Does nothing while views is null. layoutParamsList needs at least as many entries as views.
    if (views!=null){
      int size=views.size();
      final List<View> vv=views;
      final List<CellLayoutParams> ll=layoutParamsList;
      for(int i=0;size>i;++i){
        vv.get(i).setLayoutParams(ll.get(i));
      }
      // Both lists are emptied, so a second call restores nothing.
      vv.clear();
      ll.clear();
    }
  }
}

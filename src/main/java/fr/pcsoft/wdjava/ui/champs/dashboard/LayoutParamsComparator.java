package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.view.View;

import java.util.Comparator;

class LayoutParamsComparator implements Comparator<View>{

  @Override
  public int compare(View v1, View v2)
  {
    CellLayoutParams c1 = (CellLayoutParams)v1.getLayoutParams(),  c2 = (CellLayoutParams)v2.getLayoutParams();
    if(c1._row<c2._row)return -1;
    else if (c1._row==c2._row)
    {
      if(c1._column<c2._column)return -1;
      else if(c1._column==c2._column)
      {
        if(c1._columnSpan<c2._columnSpan)return -1;
        else if (c1._columnSpan == c2._columnSpan)
        {
          if (c1._rowSpan<c2._rowSpan)return -1;
          else if (c1._rowSpan == c2._rowSpan){
            return c1.equals(c2)?0:-1;
          }
        }
      }
      
    }
    return 1;
  }
  
  final DashboardGridLayout grid;
  
  LayoutParamsComparator(final DashboardGridLayout layout){
    grid=layout;
    
  };
  
}

/*
 * Sorts grid child views by their cell layout params: row first, then column, then column span,
 * then row span, each ascending.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.view.View;

import java.util.Comparator;

class LayoutParamsComparator implements Comparator<View>{

  @Override
  public int compare(View v1, View v2)
  {
    CellLayoutParams c1 = (CellLayoutParams)v1.getLayoutParams(),  c2 = (CellLayoutParams)v2.getLayoutParams();
    // Example: rows 2 and 2 with columns 1 and 3 reach the column test and give -1.
    if(c1.row<c2.row)return -1;
    else if (c1.row==c2.row)
    {
      if(c1.column<c2.column)return -1;
      else if(c1.column==c2.column)
      {
        if(c1.columnSpan<c2.columnSpan)return -1;
        else if (c1.columnSpan == c2.columnSpan)
        {
          if (c1.rowSpan<c2.rowSpan)return -1;
          else if (c1.rowSpan == c2.rowSpan){
            // Only params that are equal give 0; any other full tie gives -1.
            return c1.equals(c2)?0:-1;
          }
        }
      }
      
    }
    // Reached when v1 is greater on the first key that differs.
    return 1;
  }
  
  final DashboardGridLayout grid;
  
  LayoutParamsComparator(final DashboardGridLayout layout){
    grid=layout;
    
  };
  
}

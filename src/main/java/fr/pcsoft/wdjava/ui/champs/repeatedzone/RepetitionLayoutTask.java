/*
 * Places the renderer's floating rupture over the top of the repeated zone's list view, inside its
 * padding, then lays it out and makes it visible.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.view.View;

import fr.pcsoft.wdjava.ui.champs.CellLayoutParams;

class RepetitionLayoutTask implements Runnable
{
  @Override
  public void run() {
	  int i = -2;  
	  CellLayoutParams localCellLayoutParams = (CellLayoutParams)this.renderer.floatingRupture.getLayoutParams();
	  View localListView = this.renderer.zoneRepetee.getListView();
	  int j = localListView.getPaddingLeft();
	  // With padding 8 on each side, left 10 and width 300, x is 18 and width is 284.
	  localCellLayoutParams.x = (j + localListView.getLeft());
	  localCellLayoutParams.y = (localListView.getTop() + localListView.getPaddingTop());
	  localCellLayoutParams.width = (localListView.getWidth() - j - localListView.getPaddingRight());
	  // -2 is WRAP_CONTENT, so the height comes from measuring the rupture.
	  localCellLayoutParams.height = i;
	  this.renderer.floatingRupture.requestLayout();
	  this.renderer.floatingRupture.updateVisibility(true);
  } 
  
  RepetitionLayoutTask(WDAbstractZRRenderer renderer){
	this.renderer = renderer;
  }
	
final WDAbstractZRRenderer renderer;
}

/*
 * Base horizontal panel that a table inserts into its table view as an overlay row, shown and
 * hidden by changing its visibility, with a table refresh after each change. It draws the table's
 * right and bottom borders over its children and routes the back key to handleBack, which
 * subclasses override to consume it.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

abstract class OverlayPanel extends LinearLayout implements View.OnKeyListener {


	final WDTable table;
	public void reset() {
		
	}
	
	
	/**
	 * Does nothing unless the panel is visible; the panel stays attached and is only set to GONE,
	 * so a later showPanel just makes it visible again.
	 */
	public void hidePanel() {
		if(isShown()) {
			setVisibility(View.GONE);
			
			// Avant Lollipop, traitement différé sur le thread UI
			if(!DeviceUtils.isSdkAtLeastVersion(AndroidVersion.LOLLIPOP)) {
				UiThreadDispatcher.getUiHandler().post(new HidePanelTask(this));
			}
			table.refresher.refresh();
		}
	}
		
	/**
	 * The first call attaches the panel at index in the table view, with a width equal to the
	 * table's cell width capped to the table view's inner width: a cell width of 800 in a 500 wide
	 * view padded 10 on each side gives 480. Layout transitions are enabled beforehand only when
	 * the refresher isn't locked. A panel that is already attached and visible is left unchanged.
	 */
	public void showPanel(int index) {
		if(getParent()==null) {
			
			if(canAnimate()) {
				PlatformCompat.getInstance().enableLayoutTransition(table.tableView);
			}
			table.tableView.addView(this,index,new LinearLayout.LayoutParams(Math.min(table.getCellWidth(),table.tableView.getWidth()-table.tableView.getPaddingLeft()-table.tableView.getPaddingRight()),ViewGroup.LayoutParams.WRAP_CONTENT));

			table.refresher.refresh();
		} else if(getVisibility()!=View.VISIBLE) {
			setVisibility(View.VISIBLE);
			table.refresher.refresh();
		}
		
	}

	/**
	 * Reports only this view's own visibility, unlike View.isShown, which also checks every
	 * ancestor.
	 */
	@Override
	public final boolean isShown() {
	  return getVisibility()==View.VISIBLE;
	}

  @Override
  protected void dispatchDraw(Canvas canvas) {
  	super.dispatchDraw(canvas);
  
		final int width=getWidth();
		final int height=getHeight();
		
		
		// Dessin de la bordure droite si besoin
	if(table.rightBorderPaint!=null) {
	  // The line is inset by half the stroke width, at least 1 pixel, so it stays inside the
	  // panel: a 4 px stroke on a 300 wide panel is drawn at x=298.
	  final float rightX=width-(int)Math.max(1,table.rightBorderPaint.getStrokeWidth()/2);
	  canvas.drawLine(rightX,0,rightX,height,table.rightBorderPaint);
	}
	
	// Dessin de la bordure basse si besoin
	if(table.bottomBorderPaint!=null) {
	  final float bottomY=height-(int)Math.max(1,table.bottomBorderPaint.getStrokeWidth()/2);
	  canvas.drawLine(0, bottomY,width,bottomY,table.bottomBorderPaint);
	}	
  }

	
	
	/**
	 * The panel is horizontal, takes the odd row background and is never shorter than one table
	 * cell.
	 */
	OverlayPanel(WDTable tableINT,Context contexte) {
		super(contexte);
		this.table=tableINT;
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(table.getOddCellBackgroundColor());
		setMinimumHeight(table.getCellHeight());
	}
	
	  
  protected final boolean canAnimate() {
    return !table.refresher.isLocked();
  }


	protected final int getTextColor() {
  	return table.getOddCellTextColor();
  }

	/**
	 * By default the back key passes through; overrides return true to consume it.
	 */
	protected boolean handleBack() {
		return false;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			return handleBack();
		}
		return false;
	}
	
}

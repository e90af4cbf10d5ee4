/*
 * Draws a rupture inside a list row by painting the renderer's shared view for that rupture,
 * looked up by name, and reports the row holder's position as its index.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.graphics.Canvas;

import fr.pcsoft.wdjava.ui.cadre.Cadre;

public class RuptureItemView
  extends RuptureView
{
  final RuptureRowHolder holder;
  
  @Override
  public int getIndex() {
    return this.holder.position;
  }
  
  
  public RuptureItemView(RuptureRowHolder holder, Context context, WDRuptureZR rupture) {
    super(holder.renderer, context, rupture);
    this.holder = holder;
  }
  
  @Override
  protected void dispatchDraw(Canvas c) {
    NonInvalidatingView view = (NonInvalidatingView)this.holder.renderer.ruptureViews.get(this.rupture.getName());
    
    // When a pinned rupture is expanded, the frame, separator and own children are skipped.
    boolean drawBackground = !(this.holder.renderer.pinnedRupture != null && this.holder.renderer.pinnedRupture.isExpanded());
    
    Cadre cadre = this.rupture.getCadre();
    if (drawBackground && cadre != null) {
      cadre.drawFrame(c, view, null);
    }
    
    // The shared view is drawn when nothing is pinned or the pinned rupture is expanded; with a
    // collapsed pinned rupture, only the frame, separator and children appear.
    if (this.holder.renderer.pinnedRupture == null || this.holder.renderer.pinnedRupture.isExpanded()) {
      view.draw(c);
    }

    if (drawBackground) {
      this.holder.renderer.drawSeparator(c, view.getWidth(), view.getHeight());
      super.dispatchDraw(c);
    }
  }
}

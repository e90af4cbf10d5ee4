/*
 * A LinearLayout that paints the calendar's inner frame behind its children and silently ignores
 * any touch listener set on it.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

class OverlayLayout
  extends LinearLayout
{
  final WDCalendrier calendar;
  
  // Les listeners de toucher sont ignorés
  @Override
  public void setOnTouchListener(View.OnTouchListener listener) {}
  
  @Override
  protected void dispatchDraw(Canvas canvas)
  {
    // The frame is drawn before super.dispatchDraw so the children appear over it. Nothing extra
    // is drawn when cadreInterne is null.
    if (calendar.cadreInterne != null) {
      calendar.cadreInterne.draw(canvas, this, null);
    }
    super.dispatchDraw(canvas);
  }
  
  OverlayLayout(WDCalendrier calendar, Context context)
  {
    super(context);
    this.calendar = calendar;
  }
}

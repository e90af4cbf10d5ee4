/*
 * Month header bar: a RelativeLayout with one ArrowView pinned to each side, and the month label
 * painted on its own canvas between them.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import fr.pcsoft.wdjava.ui.color.ColorValue;

class MonthLabelLayout extends RelativeLayout {
  final WDCalendrier calendar;
  private String label = "";
  
  public MonthLabelLayout(WDCalendrier _calendrier, Context context) {
    super(context);
    calendar = _calendrier;
    
    // ViewGroups skip onDraw by default; without this the label would never be drawn.
    setWillNotDraw(false);
    ArrowView arrowview = new ArrowView(_calendrier, context, false);
    LayoutParams leftParam = new LayoutParams(
          LayoutParams.WRAP_CONTENT,
          LayoutParams.MATCH_PARENT);
    leftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    addView(arrowview, leftParam);
    ArrowView arrowview2 = new ArrowView(_calendrier, context, true);
    LayoutParams rightParam = new LayoutParams(
          LayoutParams.WRAP_CONTENT,
          LayoutParams.MATCH_PARENT);
    rightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    addView(arrowview2, rightParam);
  }
  
  public void setLabel(String _label) {
    label = _label;
    // The label is not a child view, so a change only shows after a redraw.
    invalidate();
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (calendar.styleLibMois != null) {
      ColorValue colorvalue = (ColorValue) calendar.styleLibMois.getProperty(3, true);
      // A colour of 0, or no colour at all, leaves the background unpainted; when the style itself
      // is null neither background nor label is drawn.
      int backgroundColor = colorvalue != null ? colorvalue.getColor() : 0;
      if (backgroundColor != 0)
        canvas.drawColor(backgroundColor);
      
      calendar.drawLabel(canvas, label, calendar.styleLibMois, 0, 0, getWidth(), getHeight());
    }
  }
}

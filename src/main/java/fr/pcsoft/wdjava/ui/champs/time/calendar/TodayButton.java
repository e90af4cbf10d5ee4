/*
 * Button that brings the calendar back to today's date, drawn with the frame from the today style
 * and tinted while pressed. It acts on touch down: in selection mode 2 it opens the context menu
 * WDCalendrier attaches for that mode, otherwise it calls the calendar's today handler.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.TextView;

import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;

class TodayButton extends TextView {
	final WDCalendrier calendar;
	
	@Override
	protected void onDraw(Canvas canvas) {		
  	// The frame is drawn before super.onDraw so the text ends up on top of it.
  	Cadre _cadre = (Cadre)calendar.todayStyle.getProperty(1, false);
  	if(_cadre!=null) {
  		_cadre.draw(canvas, this, null);
  	}				  	

  	super.onDraw(canvas);
  	
  	// Teinte un peu le fond pour détecter que ce bouton est pressable.  	
    if(isPressed() && calendar.styleJourSelectionne!=null) {		  	
      // The Paint is shared with the calendar's label drawing, so its alpha is saved and restored
      // around the tint drawn at alpha 40 out of 255.
      int alphaValue = calendar.paint.getAlpha();
      
		  int color=((ColorValue)calendar.styleJourSelectionne.getProperty(3, true)).getColor();
		  calendar.paint.setColor(color);
		  calendar.paint.setAlpha(40);
		  calendar.paint.setStyle(Paint.Style.FILL);	  
		  canvas.drawRect(0, 0, getWidth(), getHeight(), calendar.paint);  
		
		  calendar.paint.setAlpha(alphaValue);
    }		
  }
	
	public TodayButton(WDCalendrier calendrier, Context context) {
		super(context);
		calendar=calendrier;
		setClickable(true);
	}		

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
      	setPressed(true);
      	if(calendar.modeleSelection.getMode()==2) {
      		ActivityContext.getCurrentActivity().openContextMenu(this);
      	} else {	      		
      		calendar.onClicBtnAjourdhui();
      	}
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_OUTSIDE:
        setPressed(false);     
        break;
    }
    return super.onTouchEvent(event);
  }	
  
  @Override
  protected void dispatchSetPressed(boolean _bPressed) {
  	super.dispatchSetPressed(_bPressed);
  	// Forces a redraw so the pressed tint appears or disappears as soon as the state changes.
  	invalidate();
  }	  
}

/*
 * An Android view that paints a month as a grid of 7 columns and 7 equal rows: a header row of
 * weekday names, then six rows of days read from a CalendarModel. Before asking for each day's
 * style, drawing sets the calendar's shared jourMemorise and modeSelection fields, because the
 * dynamic styles read those fields. A touch that goes down and up without moving past the touch
 * slop is mapped back to a cell. That cell's day is then selected through a DaySelectTask posted
 * to the UI thread.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.style.Style;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

class DayGridView extends View
{
  final WDCalendrier calendar;
  
  CalendarModel model = null;

  // Informations pour la gestion du scroll après appuis
  private TouchState touchState = TouchState.NONE;
  /**
   * The press position, kept so ACTION_MOVE can measure how far the finger went. Only a release
   * while touchState is still DOWN counts as a tap.
   */
  int touchDownX = 0;
  int touchDownY = 0;
  
  private void drawDayName(Canvas canvas, int y, int i) {
    int largeurColonne = getCellWidth();
    int hauteurLigne = getCellHeight();
    
    int x = i * largeurColonne;
    
    Cadre headerFrame = (Cadre) calendar.styleLibJourSemaine.getAttribute(1, true);
    if (headerFrame != null) {
      ColorValue fondJourCourt = (ColorValue) calendar.styleLibJourSemaine.getAttribute(3, true);
      if (fondJourCourt != null) {
        headerFrame.setBackgroundColor(fondJourCourt.getColor());
      }
      headerFrame.draw(canvas, x, 0, largeurColonne, hauteurLigne, null);
    }
    int hauteur = hauteurLigne;
    // The label shrinks with column width: the full name when the column is at least 10 wider than
    // largeurMaxNomJour, the abbreviated name when at least 10 wider than largeurMaxNomJourCourt,
    // otherwise the upper-cased initial.
    String libelle = largeurColonne >= calendar.largeurMaxNomJour + 10 ? DateTimeUtils.getDayName(y) : largeurColonne >= calendar.largeurMaxNomJourCourt + 10 ? DateTimeUtils.getAbbreviatedDayName(y,false) : DateTimeUtils.getDayInitial(y).toUpperCase();
    
    WDCalendrier wdcalendar= calendar;
    wdcalendar.drawLabel(canvas, libelle, calendar.styleLibJourSemaine, x, 0, largeurColonne, hauteur);
  }

  /**
   *	Constructeur
   */
  public DayGridView(WDCalendrier calendrier, Context context) {
    super(context);
    calendar = calendrier;
    model = new CalendarModel(null);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
      int x = (int)event.getX();
      int y = (int)event.getY();
      int evtaction = event.getAction();
      // Masking with 0xff keeps the action code and drops the pointer index bits, as
      // MotionEvent.ACTION_MASK does.
      evtaction = evtaction & 0x000000ff;  
      
      // On transmet l'évènement au champ
      calendar.onTouch(this, event);
      
      switch (evtaction) {
          case MotionEvent.ACTION_DOWN:
            touchDownX = x;
            touchDownY= y;
            touchState = TouchState.DOWN;
            break;
    
          case MotionEvent.ACTION_UP:
            if (touchState == TouchState.DOWN) {
              PackedDate day = dayAt(x, y);
              UiThreadDispatcher.post(new DaySelectTask(this,day));            	  
            }
            touchState = TouchState.NONE;
            break;
    
          case MotionEvent.ACTION_MOVE:
            float dx = (float) (touchDownX - x);
            float dy = (float) (touchDownY - y);
            // This is the straight-line distance from the press point: moving 3 px across and 4 px
            // down gives 5.
            float piMoveDist = (float) Math.sqrt((dx * dx) + (dy * dy));
            if (piMoveDist >= ScreenUnits.TOUCH_SLOP) {
              touchState = TouchState.SCROLL;
            }
            break;
      }
      
      // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this view.
      return true;
  }
  
  private PackedDate dayAt(int posX, int posY) {
    // Row 0 of the view is the header, hence the minus one. With a 700 px tall view each row is
    // 100 px, so y = 250 gives model row 1.
    int numLigne = (posY / getCellHeight()) - 1 ;
    int numColonne = posX / getCellWidth();
    return getModel().getDay(numLigne, numColonne);    
  }
  
  /**
   * Efface le model
   */
  public final void reset() {
  	if (model!= null) {
  		model.clearDays();
  	}
  }

  public final CalendarModel getModel() {
    return model;
  }
  
  private void drawDay(Canvas canvas, PackedDate MemoriseRefDate, int modeSelection, int x) {
    if (MemoriseRefDate == null) {
      return;
    }
    
    calendar.jourMemorise = MemoriseRefDate;
    
    // ATTENTION, cette variable générale est aussi lue par les styles de ligne
    calendar.modeSelection = modeSelection;
    
    int largeurColonne = getCellWidth();
    int hauteurLigne = getCellHeight();
    
    int offsetX = x * largeurColonne;
    // offsetY is relative to the canvas that onDraw has already shifted down one row. The row
    // index also serves as modeSelection, so even and odd rows take alternating line styles.
    int offsetY = modeSelection * hauteurLigne;
    
    int numJour = MemoriseRefDate.getDay();
    
    Style style = calendar.getStyle(MemoriseRefDate, modeSelection);
    
    // Days outside the model's month are not painted unless afficherJoursHorsMois is set.
    if (MemoriseRefDate.getMonth() != model.getMonth() && !calendar.afficherJoursHorsMois) {
      return;
    }
    
    Cadre frame = (Cadre) style.getAttribute(1, true);
    if (frame != null) {
      ColorValue backgroundColor = (ColorValue) style.getAttribute(3, true);
      if (backgroundColor != null) {
        frame.setBackgroundColor(backgroundColor.getColor());
      }
      frame.draw(canvas, offsetX, offsetY, largeurColonne, hauteurLigne, null);
      
      // Resetting the background keeps this day's colour from staying on the frame for later
      // draws, unless the frame keeps its own colour.
      if (backgroundColor != null && !frame.keepsBackgroundColor()) {
        frame.setBackgroundColor(0);
      }
    }
    
    String label = String.valueOf(numJour);
    
    calendar.drawLabel(canvas, label, style, offsetX, offsetY, largeurColonne, hauteurLigne);
    
    // Cleared so that style lookups made outside day drawing see no remembered day.
    calendar.jourMemorise = null;
  }
  
  int getCellHeight() {
    return getHeight() / 7;
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    
    for (int i = 0; i < 7; i++) {
      int y = calendar.firstDayOfWeek + i;
      // Wraps weekday numbers past 7: with firstDayOfWeek 2, column 6 gives 8, which becomes 1.
      if (y > 7) {
        y = y % 7;
      }
      drawDayName(canvas, y, i);
    }
    
    // Shifts down by one row so the day rows are drawn from the top of the translated canvas.
    canvas.translate(0, getCellHeight());
    
    for (int row = 0; row < 6; row++) {
      for (int column = 0; column < 7; column++) {
        PackedDate modelDate = getModel().getDay(row, column);
        drawDay(canvas, modelDate, row, column);
      }
    }
  }

  int getCellWidth() {
    return getWidth() / 7;
  }

  public final void setModel(CalendarModel calendarModel) {
    model = calendarModel;
  }
}

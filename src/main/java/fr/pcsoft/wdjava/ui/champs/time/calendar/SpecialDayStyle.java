/*
 * A dynamic style that gives the calendar's remembered day its Saturday or Sunday style. Otherwise
 * it falls back to the even or odd line style by modeSelection parity.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.DynamicStyle;
import fr.pcsoft.wdjava.ui.style.Style;

class SpecialDayStyle
  extends DynamicStyle
{
  final AbstractCalendar calendar;
  
  @Override
  public Style getCurrentStyle()
  {
    Style defaultStyle;
    // Without a remembered day only row parity decides, and holidays get no style of their own
    // here.
    if (calendar.jourMemorise != null)
    {
      if (calendar.jourMemorise.isSaturday()) {
        return calendar.styleSamedi;
      }
      
      if (calendar.jourMemorise.isSunday()) {
        return calendar.styleDimanche;
      }
    }
    if (calendar.modeSelection % 2 == 0) {
      defaultStyle = calendar.styleLignePaire;
    } else {
      defaultStyle = calendar.styleLigneImpaire;
    }
    return defaultStyle;
  }
  
  SpecialDayStyle(AbstractCalendar calendar, Cadre cadre, FontInfo font, ColorValue firstColor, ColorValue secondColor)
  {
    super(cadre, font, firstColor, secondColor);
    this.calendar = calendar;
  }
}

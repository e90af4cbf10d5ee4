/*
 * A dynamic style whose current style is always the calendar's styleDefaut, read at each lookup.
 * The constructor's frame, font and two colours go to DynamicStyle.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.DynamicStyle;
import fr.pcsoft.wdjava.ui.style.Style;

class TitleStyle
  extends DynamicStyle
{
  final AbstractCalendar calendar;
  
  @Override
  public Style getCurrentStyle()
  {
    return calendar.styleDefaut;
  }
  
  TitleStyle(AbstractCalendar calendar, Cadre cadre, FontInfo font, ColorValue firstColor, ColorValue secondColor)
  {
    super(cadre, font, firstColor, secondColor);
    this.calendar = calendar;
  }
}

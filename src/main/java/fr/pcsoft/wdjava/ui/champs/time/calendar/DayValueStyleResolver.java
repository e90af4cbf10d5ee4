/*
 * A dynamic style tied to a DayValue that resolves its calendar's style for the remembered day. It
 * uses the same order as the per-day resolver, without a styleParJour lookup: today, outside the
 * displayed month, outside borneMin and borneMax, holiday, Saturday, Sunday, then the even or odd
 * row by modeSelection parity.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.style.DynamicStyle;
import fr.pcsoft.wdjava.ui.style.Style;

class DayValueStyleResolver
  extends DynamicStyle
{
  final DayValue dayValue;
  
  @Override
  public Style getCurrentStyle()
  {
    Style returnedValue;
    // calendar.jourMemorise is dereferenced without a check, so it must be set before this style
    // is queried.
    if (dayValue.calendar.jourMemorise.sameAs(PackedDate.now())) {
      returnedValue = dayValue.calendar.styleAjourdhui;
    } else if (dayValue.calendar.jourMemorise.getMonth() != dayValue.calendar.getModeleDonnees().getMonth()) {
      returnedValue = dayValue.calendar.styleJourHorsMois;
    } else if (dayValue.calendar.jourMemorise.isOutside(dayValue.calendar.borneMin, dayValue.calendar.borneMax)) {
      returnedValue = dayValue.calendar.styleJourHorsBorne;
    } else if (dayValue.calendar.jourMemorise.isHoliday()) {
      returnedValue = dayValue.calendar.styleJourFerie;
    } else if (dayValue.calendar.jourMemorise.isSaturday()) {
      returnedValue = dayValue.calendar.styleSamedi;
    } else if (dayValue.calendar.jourMemorise.isSunday()) {
      returnedValue = dayValue.calendar.styleDimanche;
    } else if (dayValue.calendar.modeSelection % 2 == 0) {
      returnedValue = dayValue.calendar.styleLignePaire;
    } else {
      returnedValue = dayValue.calendar.styleLigneImpaire;
    }
    return returnedValue;
  }
  
  DayValueStyleResolver(DayValue dayValue)
  {
    super();
    this.dayValue = dayValue;
  }
}

/*
 * Picks a day cell's style from the calendar's remembered day, checking out of bounds, holiday,
 * Saturday and Sunday in that order, so a holiday on a Saturday gets the holiday style. With no
 * remembered day, or none of those cases, the parity of modeSelection chooses between the even and
 * odd row styles.
 */
package fr.pcsoft.wdjava.ui.champs.time.calendar;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.BaseStyle;
import fr.pcsoft.wdjava.ui.style.Style;

/**
 * Gère la couleur par défaut d'un jour du calendrier.<br>
 * 
 */
class DayCellStyle
	extends BaseStyle
{
	final AbstractCalendar calendar;
	
	@Override
	public Style getCurrentStyle() {				
  	if (calendar.jourMemorise!=null) {
  		if(calendar.jourMemorise.isOutOfRange(calendar.borneMin,calendar.borneMax)) {
				return calendar.styleJourHorsBorne;
			}				
  		
  		if(calendar.jourMemorise.isHoliday()) {
				return calendar.styleJourFerie;
  		}
  		
			if (calendar.jourMemorise.isSaturday()) {
				return calendar.styleSamedi;
			} 
			
		  if (calendar.jourMemorise.isSunday() ){
		  	return calendar.styleDimanche;
		  }
		}
		return calendar.modeSelection % 2 == 0 ? calendar.styleLignePaire : calendar.styleLigneImpaire;
	}

	DayCellStyle(AbstractCalendar calendrier, Cadre cadre, FontInfo police, ColorValue crtTxt, ColorValue crtFond) {
		super(cadre, police, crtTxt, crtFond);
		calendar=calendrier;
	}	
}

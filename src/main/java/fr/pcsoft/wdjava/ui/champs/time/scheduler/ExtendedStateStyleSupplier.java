/*
 * Text style whose parent depends on the date the agenda view shows: holidays, Saturdays and
 * Sundays each get their agenda style, and other dates or a null date fall back to styleDefaut.
 * The parent is recomputed on every call, so it tracks the displayed date.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.ElementStyle;
import fr.pcsoft.wdjava.ui.style.TextStyle;

 class ExtendedStateStyleSupplier extends TextStyle {
	final WDChampPlanningEtAgenda agenda;	 

	@Override
	public ElementStyle getParentStyle() {
		PackedDate d = agenda.view.getDisplayedDate();
		if( d != null  ) {
			// The holiday test comes before the weekday tests, so a holiday falling on a Saturday
			// takes styleJourFerie.
			if( d.isHoliday() ) { 
				return agenda.styleJourFerie;				
			} else if( d.isSaturday() ) {
				return agenda.styleSamedi;
			} else if( d.isSunday() ) {
				return agenda.styleDimanche;
			}			
		} 
		return agenda.styleDefaut;
	}

	ExtendedStateStyleSupplier( WDChampPlanningEtAgenda agenda,
			final FontInfo font, final ColorValue backColor, final ColorValue textColor) {
		super( font, backColor, textColor );
		this.agenda = agenda;
	}	 
}

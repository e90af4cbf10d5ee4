/*
 * Text style whose parent depends on the agenda's displayed date: Saturday and Sunday take their
 * agenda styles, and any other date, or no date, takes styleDefaut. Holidays are not tested, so
 * they follow the weekday rule and are recomputed each call.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.ElementStyle;
import fr.pcsoft.wdjava.ui.style.TextStyle;

class StateStyleSupplier extends TextStyle {
 
	final WDChampPlanningEtAgenda agenda;

	@Override
	 
	public ElementStyle getParentStyle() {
		PackedDate date = agenda.view.getDisplayedDate();
		if( date != null ) {
			if( date.isSaturday() ) {
				return agenda.styleSamedi;
			} else if( date.isSunday() ) {
				return agenda.styleDimanche;
			}
		}
		return agenda.styleDefaut;
	}

	StateStyleSupplier(final WDChampPlanningEtAgenda agenda,
			final FontInfo font, final ColorValue backColor,
			final ColorValue textColor) {
		super( font, backColor, textColor );
		this.agenda = agenda;
	}
}

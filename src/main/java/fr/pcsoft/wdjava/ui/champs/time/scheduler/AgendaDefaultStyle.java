/*
 * Framed text style for the agenda field. Its parent style is read from the agenda's styleDefaut
 * on each call, so inherited properties follow whatever default style the agenda holds at that
 * moment.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.ElementStyle;
import fr.pcsoft.wdjava.ui.style.FramedTextStyle;

class AgendaDefaultStyle extends FramedTextStyle {

	final WDChampPlanningEtAgenda agenda;

	
	AgendaDefaultStyle(final WDChampPlanningEtAgenda agenda, final Cadre frame, final FontInfo font, final ColorValue backColor, final ColorValue textColor) {
		super( frame, font, backColor, textColor );
		this.agenda = agenda;		 
	}
	
	@Override
	public  ElementStyle getParentStyle() {
		return agenda.styleDefaut;
	}
}

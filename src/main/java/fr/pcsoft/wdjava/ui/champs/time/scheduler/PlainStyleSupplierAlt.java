package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.ElementStyle;
import fr.pcsoft.wdjava.ui.style.TextStyle;

class PlainStyleSupplierAlt extends TextStyle {
	 
final WDChampPlanningEtAgenda agenda;
	 
PlainStyleSupplierAlt(final WDChampPlanningEtAgenda agenda, final FontInfo font, final ColorValue backColor, final ColorValue textColor) {
	super( font, backColor, textColor );
	this.agenda = agenda;
}

	@Override
	public  ElementStyle getParentStyle() {
		return agenda.styleDefaut;
	}
}

/*
 * Style whose parent depends on the date selected in the agenda view, chosen from the agenda's
 * holiday, Saturday, Sunday and default styles each time the parent is requested.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.DelegatingStyle;
import fr.pcsoft.wdjava.ui.style.StyleDefinition;

class AgendaStateStyle extends DelegatingStyle {

	final WDChampPlanningEtAgenda agenda;

	AgendaStateStyle(WDChampPlanningEtAgenda agendaChamp, Cadre cadre, FontInfo fontInfo, ColorValue colorValue, ColorValue colorValueARGB) {
		super(cadre, fontInfo, colorValue, colorValueARGB);
		agenda=agendaChamp;
	}

	// Picks the style matching the kind of day currently shown.
	@Override
	public StyleDefinition getParentStyle() {
		// With no selected date the whole day check is skipped and the default style is returned.
		PackedDate packedDateAgenda = agenda.view.getSelection();
		if( packedDateAgenda != null) {
			// Order matters: a holiday that falls on a Saturday or Sunday gets styleJourFerie
			// because that test runs first, and only a non-holiday date reaches the Saturday and
			// Sunday checks.
			if( packedDateAgenda.isJourFerie()) {
				return agenda.styleJourFerie;
			}
			if( packedDateAgenda.isSamedi()) {
				return agenda.styleSamedi;
			}
			if( packedDateAgenda.isDimanche()) {
				return agenda.styleDimanche;
			}
		}
		return agenda.styleDefaut;
	}
}

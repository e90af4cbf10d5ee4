/*
 * Agenda cell style that forwards its constructor arguments to DelegatingCellStyle and takes the
 * owning agenda's default style as its parent.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.DelegatingCellStyle;
import fr.pcsoft.wdjava.ui.style.StyleDefinition;

class AgendaCellStyleB extends DelegatingCellStyle {

	final WDChampPlanningEtAgenda agenda;

	AgendaCellStyleB(WDChampPlanningEtAgenda agendaChamp, Cadre cadre, FontInfo fontInfo, ColorValue colorValue, ColorValue colorValueARGB, int i, int j) {
		super(cadre, fontInfo, colorValue, colorValueARGB, i, j);
		agenda=agendaChamp;
	}

	/**
	 * The agenda's styleDefaut field is read on every call, so a later reassignment of that field
	 * reaches this cell without rebuilding it.
	 */
	@Override
	public StyleDefinition getParentStyle() {
		return agenda.styleDefaut;
	}
}

/*
 * Cell style for the planning control that inherits from the planning's default style and reads
 * one property index through another.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.style.DelegatingCellStyle;
import fr.pcsoft.wdjava.ui.style.StyleDefinition;

class PlanningCellStyle extends DelegatingCellStyle {

	final WDChampPlanning planning;

	PlanningCellStyle(WDChampPlanning champPlanning, Cadre cadre, FontInfo fontInfo, ColorValue colorValue, ColorValue colorValueARGB, int i, int j) {
		super(cadre, fontInfo, colorValue, colorValueARGB, i, j);
		planning=champPlanning;
	}

	@Override
	public StyleDefinition getParentStyle() {
		// styleDefaut is read from the planning on each call, so reassigning it changes this
		// cell's parent.
		return planning.styleDefaut;
	}

	// Property 12 is read as property 3.
	@Override
	public Object getProperty(int i, Object obj) {
		// Only reads are remapped, and only index 12; every other index reaches the base
		// unchanged.
		return super.getProperty(i==12?3:i,obj);
	}
}

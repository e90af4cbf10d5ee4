/*
 * Builds two lookup tables that turn the ordinal of a DateUnit or AxisType constant into a fixed
 * case number starting at 1. Code can then branch on these numbers without depending on the order
 * in which the enum constants are declared.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.axis.DateUnit;

 class EnumOrdinalMaps {

	final static int[] DATE_UNIT; 
	final static int[] AXIS_TYPE;

	static {
		DATE_UNIT = new int[DateUnit.values().length];
		// Each assignment is guarded on its own. If a constant is missing at run time, its
		// NoSuchFieldError is swallowed and only that entry stays 0.
		try { DATE_UNIT[DateUnit.YEAR.ordinal()] = 1; }
		catch(NoSuchFieldError ex) { }
		try { DATE_UNIT[DateUnit.MONTH.ordinal()] = 2; }
		catch(NoSuchFieldError ex) { }
		try { DATE_UNIT[DateUnit.DAY_OF_MONTH.ordinal()] = 3; }
		catch(NoSuchFieldError ex) { }
		try { DATE_UNIT[DateUnit.HOUR.ordinal()] = 4; }
		catch(NoSuchFieldError ex) { }
		try { DATE_UNIT[DateUnit.MINUTE.ordinal()] = 5; }
		catch(NoSuchFieldError ex) { }
		try { DATE_UNIT[DateUnit.SECOND.ordinal()] = 6; }
		catch(NoSuchFieldError ex) { }
		try { DATE_UNIT[DateUnit.MILLISECOND.ordinal()] = 7; }
		catch(NoSuchFieldError ex) { }
		AXIS_TYPE = new int[AxisType.values().length];
		try { AXIS_TYPE[AxisType.X.ordinal()] = 1; }
		catch(NoSuchFieldError ex) { }
		try { AXIS_TYPE[AxisType.X2.ordinal()] = 2; }
		catch(NoSuchFieldError ex) { }
		try { AXIS_TYPE[AxisType.Y.ordinal()] = 3; }
		catch(NoSuchFieldError ex) { }
		try { AXIS_TYPE[AxisType.Y2.ordinal()] = 4; }
		catch(NoSuchFieldError ex) { }
	}
}

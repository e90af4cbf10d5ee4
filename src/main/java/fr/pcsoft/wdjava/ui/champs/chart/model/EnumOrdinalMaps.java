package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.axis.DateUnit;

 class EnumOrdinalMaps {

	final static int[] dateUnitOrdinals; 
	final static int[] axisPositionOrdinals;

	static {
		dateUnitOrdinals = new int[DateUnit.values().length];
		try { dateUnitOrdinals[DateUnit.YEAR.ordinal()] = 1; }
		catch(NoSuchFieldError ex) { }
		try { dateUnitOrdinals[DateUnit.MONTH.ordinal()] = 2; }
		catch(NoSuchFieldError ex) { }
		try { dateUnitOrdinals[DateUnit.DAY_OF_MONTH.ordinal()] = 3; }
		catch(NoSuchFieldError ex) { }
		try { dateUnitOrdinals[DateUnit.HOUR.ordinal()] = 4; }
		catch(NoSuchFieldError ex) { }
		try { dateUnitOrdinals[DateUnit.MINUTE.ordinal()] = 5; }
		catch(NoSuchFieldError ex) { }
		try { dateUnitOrdinals[DateUnit.SECOND.ordinal()] = 6; }
		catch(NoSuchFieldError ex) { }
		try { dateUnitOrdinals[DateUnit.MILLISECOND.ordinal()] = 7; }
		catch(NoSuchFieldError ex) { }
		axisPositionOrdinals = new int[AxisType.values().length];
		try { axisPositionOrdinals[AxisType.X.ordinal()] = 1; }
		catch(NoSuchFieldError ex) { }
		try { axisPositionOrdinals[AxisType.X2.ordinal()] = 2; }
		catch(NoSuchFieldError ex) { }
		try { axisPositionOrdinals[AxisType.Y.ordinal()] = 3; }
		catch(NoSuchFieldError ex) { }
		try { axisPositionOrdinals[AxisType.Y2.ordinal()] = 4; }
		catch(NoSuchFieldError ex) { }
	}
}

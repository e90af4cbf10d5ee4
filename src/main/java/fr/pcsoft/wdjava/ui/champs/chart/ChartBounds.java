/*
 * Holds lower and upper limits for three axes, X, Y and W. Each limit is kept as a data value and
 * a current value, and both start equal to the constructor argument. The clamp methods pin a value
 * to one current limit at a time. The saved fields are never set in this object; copyFromModel
 * instead fills the saved fields of the owning chart's axisState from a ChartConfig.
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import fr.pcsoft.wdjava.ui.champs.chart.model.ChartConfig;

class ChartBounds {
    final WDChampGraphe chart;

	/**
	 * Each data/current pair starts equal, but only the current values are read here, by the clamp
	 * methods.
	 */
	double dataMinW;
	double minW;
	double dataMaxX;
	double maxX;
	double dataMinY;
	double minY;
	double dataMaxY;
	double maxY;
	double dataMinX;
	double minX;
	double dataMaxW;
	double maxW;
	double savedMinX;
	double savedMinY;
	double savedMinW;
	double savedMaxX;
	double savedMaxY;
	double savedMaxW;


	/**
	 * Returns maxX when v exceeds it, else v unchanged, so with maxX 10, 12 gives 10 and 7 gives
	 * 7; a NaN v passes through because the comparison is false.
	 */
	public final double clampMaxX(double v) {
		return v > maxX ? maxX : v;
	}


	public final double clampMinX(double v) {
		return v < minX ? minX : v;
	}


	/**
	 * Arguments arrive in the order W-min, Y-min, X-min, X-max, Y-max, W-max, which differs from
	 * the field order, so swapping two would misassign a limit without any error.
	 */
	public ChartBounds(final WDChampGraphe owner, double minW0, double minY0, double minX0, double maxX0, double maxY0, double maxW0) {
		this.chart = owner;
		this.dataMinW = 0.0;
		this.minW = 0.0;
		this.dataMaxX = 0.0;
		this.maxX = 0.0;
		this.dataMinY = 0.0;
		this.minY = 0.0;
		this.dataMaxY = 0.0;
		this.maxY = 0.0;
		this.dataMinX = 0.0;
		this.minX = 0.0;
		this.dataMaxW = 0.0;
		this.maxW = 0.0;
		this.savedMinX = 0.0;
		this.savedMinY = 0.0;
		this.savedMinW = 0.0;
		this.savedMaxX = 0.0;
		this.savedMaxY = 0.0;
		this.savedMaxW = 0.0;

		this.dataMinW = minW0;
		this.minW = minW0;
		this.dataMaxX = maxX0;
		this.maxX = maxX0;
		this.dataMinY = minY0;
		this.minY = minY0;
		this.dataMaxY = maxY0;
		this.maxY = maxY0;
		this.dataMinX = minX0;
		this.minX = minX0;
		this.dataMaxW = maxW0;
		this.maxW = maxW0;
	}

	/**
	 * Sets only W-min, Y-min, X-max and Y-max, so X-min and W-max stay 0.0: clampMinX floors at 0,
	 * and clampMaxW(3) returns 0.
	 */
	public ChartBounds(final WDChampGraphe owner, double minW0, double minY0, double maxX0, double maxY0) {
		this.chart = owner;
		this.dataMinW = 0.0;
		this.minW = 0.0;
		this.dataMaxX = 0.0;
		this.maxX = 0.0;
		this.dataMinY = 0.0;
		this.minY = 0.0;
		this.dataMaxY = 0.0;
		this.maxY = 0.0;
		this.dataMinX = 0.0;
		this.minX = 0.0;
		this.dataMaxW = 0.0;
		this.maxW = 0.0;
		this.savedMinX = 0.0;
		this.savedMinY = 0.0;
		this.savedMinW = 0.0;
		this.savedMaxX = 0.0;
		this.savedMaxY = 0.0;
		this.savedMaxW = 0.0;

		this.dataMinW = minW0;
		this.minW = minW0;
		this.dataMaxX = maxX0;
		this.maxX = maxX0;
		this.dataMinY = minY0;
		this.minY = minY0;
		this.dataMaxY = maxY0;
		this.maxY = maxY0;
	}

	/**
	 * Writes to the chart's axisState, not to this object, so axisState must be non-null.
	 * getSpacing feeds savedMinW and getRatio feeds savedMaxX.
	 */
	public void copyFromModel(final ChartConfig config) {
		this.chart.axisState.savedMinX = config.getOffset();
		this.chart.axisState.savedMinY = config.getGap();
		this.chart.axisState.savedMinW = config.getSpacing();
		this.chart.axisState.savedMaxX = config.getRatio();
		this.chart.axisState.savedMaxY = config.getThickness();
		this.chart.axisState.savedMaxW = config.getRotation();
	}

	public final double clampMaxY(double v) {
		return v > maxY ? maxY : v;
	}


	public final double clampMinY(double v) {
		return v < minY ? minY : v;
	}


	public final double clampMaxW(double v) {
		return v > maxW ? maxW : v;
	}


	/**
	 * Nothing checks minW against maxW, so if minW were above maxW, applying both clamps would
	 * give whichever ran last.
	 */
	public final double clampMinW(double v) {
		return v < minW ? minW : v;
	}
}

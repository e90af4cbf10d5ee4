package fr.pcsoft.wdjava.ui.champs.chart;

import fr.pcsoft.wdjava.ui.champs.chart.model.ChartConfig;

/**
 * Keeps the current limits for the X, Y and W ranges together with the values they started from,
 * and clamps values to those limits.
 */
class ChartBounds {
    final WDChampGraphe chart;

	private double initialMinW;
	double minW;
	private double initialMaxX;
	double maxX;
	private double initialMinY;
	double minY;
	private double initialMaxY;
	double maxY;
	private double initialMinX;
	double minX;
	private double initialMaxW;
	double maxW;
	private double valueOffset;
	private double plotSpacing;
	private double labelAngle;
	private double barWidth;
	private double markerSize;
	private double legendSpacing;


	/**
	 * A NaN argument fails the comparison and is returned unchanged. The same holds for every
	 * clamp method here.
	 */
	public final double clampMaxX(double v) {
		return v > maxX ? maxX : v;
	}


	public final double clampMinX(double v) {
		return v < minX ? minX : v;
	}


	/**
	 * The parameters come in the order minW, minY, minX, maxX, maxY, maxW, not in the order the
	 * fields are declared.
	 */
	public ChartBounds(final WDChampGraphe owner, double minW0, double minY0, double minX0, double maxX0, double maxY0, double maxW0) {
		this.chart = owner;
		this.initialMinW = 0.0;
		this.minW = 0.0;
		this.initialMaxX = 0.0;
		this.maxX = 0.0;
		this.initialMinY = 0.0;
		this.minY = 0.0;
		this.initialMaxY = 0.0;
		this.maxY = 0.0;
		this.initialMinX = 0.0;
		this.minX = 0.0;
		this.initialMaxW = 0.0;
		this.maxW = 0.0;
		this.valueOffset = 0.0;
		this.plotSpacing = 0.0;
		this.labelAngle = 0.0;
		this.barWidth = 0.0;
		this.markerSize = 0.0;
		this.legendSpacing = 0.0;

		// The first block zeroes every field; only the limits are then overwritten, so the
		// remaining fields stay at 0.
		this.initialMinW = minW0;
		this.minW = minW0;
		this.initialMaxX = maxX0;
		this.maxX = maxX0;
		this.initialMinY = minY0;
		this.minY = minY0;
		this.initialMaxY = maxY0;
		this.maxY = maxY0;
		this.initialMinX = minX0;
		this.minX = minX0;
		this.initialMaxW = maxW0;
		this.maxW = maxW0;
	}

	/**
	 * minX, maxX's partner maxW and the initial values for both stay at 0, so clampMinX and
	 * clampMaxW clamp against 0.
	 */
	public ChartBounds(final WDChampGraphe owner, double minW0, double minY0, double maxX0, double maxY0) {
		this.chart = owner;
		this.initialMinW = 0.0;
		this.minW = 0.0;
		this.initialMaxX = 0.0;
		this.maxX = 0.0;
		this.initialMinY = 0.0;
		this.minY = 0.0;
		this.initialMaxY = 0.0;
		this.maxY = 0.0;
		this.initialMinX = 0.0;
		this.minX = 0.0;
		this.initialMaxW = 0.0;
		this.maxW = 0.0;
		this.valueOffset = 0.0;
		this.plotSpacing = 0.0;
		this.labelAngle = 0.0;
		this.barWidth = 0.0;
		this.markerSize = 0.0;
		this.legendSpacing = 0.0;

		this.initialMinW = minW0;
		this.minW = minW0;
		this.initialMaxX = maxX0;
		this.maxX = maxX0;
		this.initialMinY = minY0;
		this.minY = minY0;
		this.initialMaxY = maxY0;
		this.maxY = maxY0;
	}

	/**
	 * Writes to the chart's axisState, not to this object, so axisState must be non-null.
	 * getSpacing feeds labelAngle and getRatio feeds barWidth.
	 */
	public void restoreConfig(final ChartConfig config) {
		this.chart.axisState.valueOffset = config.getValueOffset();
		this.chart.axisState.plotSpacing = config.getGap();
		this.chart.axisState.labelAngle = config.getSpacing();
		this.chart.axisState.barWidth = config.getRatio();
		this.chart.axisState.markerSize = config.getMarkerSize();
		this.chart.axisState.legendSpacing = config.getLegendSpacing();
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


	public final double clampMinW(double v) {
		return v < minW ? minW : v;
	}
}

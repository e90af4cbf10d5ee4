/*
 * Maps enum ordinals to fixed case numbers so a switch can branch on them. axisOrdinals gives 1 to
 * 5 for X, X2, Y, Y2 and RADAR, and chartTypeOrdinals gives 1 to 4 for DATE, TIME, DATETIME and
 * DURATION. Both tables are filled once when the class is initialized, and any constant not listed
 * keeps 0, which matches no case.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.axis.ChartValueType;

// Ordinal lookup tables used by switches on AxisType and ChartValueType
class AxisOrdinalMap {
  static final int[] axisOrdinals;
  static final int[] chartTypeOrdinals;

  static {
    axisOrdinals = new int[AxisType.values().length];
    // Each store has its own guard, so a constant missing from the enum at run time leaves only
    // its own slot at 0 and class loading still succeeds.
    try {
      axisOrdinals[AxisType.X.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      axisOrdinals[AxisType.X2.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      axisOrdinals[AxisType.Y.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      axisOrdinals[AxisType.Y2.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      axisOrdinals[AxisType.RADAR.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    chartTypeOrdinals = new int[ChartValueType.values().length];
    try {
      chartTypeOrdinals[ChartValueType.DATE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      chartTypeOrdinals[ChartValueType.TIME.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      chartTypeOrdinals[ChartValueType.DATETIME.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      chartTypeOrdinals[ChartValueType.DURATION.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
  }
}

package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;

// Ordinal lookup table used by switches on ChartType
class ChartTypeOrdinalMap {
  static final int[] typeOrdinals;

  static {
    typeOrdinals = new int[ChartType.values().length];
    // Each entry has its own guard, so a constant missing at run time leaves only its own slot at
    // 0.
    try {
      typeOrdinals[ChartType.LINE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeOrdinals[ChartType.AREA.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeOrdinals[ChartType.BAR.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeOrdinals[ChartType.STACKED_BAR.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeOrdinals[ChartType.RADAR.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeOrdinals[ChartType.PIE.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeOrdinals[ChartType.DONUT.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
    }
  }
}

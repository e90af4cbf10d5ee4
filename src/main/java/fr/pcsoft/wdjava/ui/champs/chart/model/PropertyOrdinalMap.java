/*
 * Maps EWDPropriete ordinals to case numbers 1 to 6 for the six properties below, in order, so a
 * switch can select per-property handling. Every other property keeps 0. The table is filled once
 * at class initialization.
 */
package fr.pcsoft.wdjava.ui.champs.chart.model;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Ordinal lookup table used by switches on EWDPropriete
class PropertyOrdinalMap {
  static final int[] propertyOrdinals;

  static {
    propertyOrdinals = new int[EWDPropriete.values().length];
    try {
      // Each guard is independent, so a missing property constant leaves only its own slot at 0.
      propertyOrdinals[EWDPropriete.PROP_AXESECONDAIRE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyOrdinals[EWDPropriete.PROP_COULEURSERIE.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyOrdinals[EWDPropriete.PROP_EPAISSEUR.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyOrdinals[EWDPropriete.PROP_LEGENDE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyOrdinals[EWDPropriete.PROP_MAJAUTOMATIQUE.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      propertyOrdinals[EWDPropriete.PROP_SOURCEDESCRIPTION.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
  }
}

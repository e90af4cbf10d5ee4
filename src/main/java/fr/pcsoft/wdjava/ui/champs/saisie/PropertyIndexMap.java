/*
 * Builds, once when the class loads, a table from each EWDPropriete ordinal to a small case
 * number, 1 to 11, that switch statements over properties can use instead of the enum itself.
 * Properties not listed keep the default 0, which matches no case and so reaches a default branch.
 * Each assignment sits in its own try, so a constant missing from the EWDPropriete loaded at run
 * time throws NoSuchFieldError for that entry alone and leaves it at 0, while the other entries
 * are still filled.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Correspondance entre les propri?t?s et les index utilis?s dans les switch.
 */
class PropertyIndexMap {
  /**
   * Index de chaque propri?t?, selon son ordinal.
   */
  static final int[] indexByProperty;

  static {
    // The size comes from values().length at run time, so every ordinal the loaded enum has is a
    // valid index.
    indexByProperty= new int[EWDPropriete.values().length];
    try {
      PropertyIndexMap.indexByProperty[EWDPropriete.PROP_JETONAUTORISEDOUBLON.ordinal()]=1;
    }
    catch(NoSuchFieldError e) {
    }
    try {
      PropertyIndexMap.indexByProperty[EWDPropriete.PROP_JETONSUPPRIMABLE.ordinal()]=2;
    }
    catch(NoSuchFieldError e) {
    }
    try {
      PropertyIndexMap.indexByProperty[EWDPropriete.PROP_JETONLISTESEPARATEUR.ordinal()]=3;
    }
    catch(NoSuchFieldError e) {
    }
    try {
      PropertyIndexMap.indexByProperty[EWDPropriete.PROP_JETONSAISIEENCOURS.ordinal()]=4;
    }
    catch(NoSuchFieldError e) {
    }
    try {
      PropertyIndexMap.indexByProperty[EWDPropriete.PROP_TEXTESAISIEOBLIGATOIRE.ordinal()]=5;
    }
    catch(NoSuchFieldError e) {
    }
    try {
      PropertyIndexMap.indexByProperty[EWDPropriete.PROP_TEXTESAISIEINVALIDE.ordinal()]=6;
    }
    catch(NoSuchFieldError e) {
    }
    try {
      PropertyIndexMap.indexByProperty[EWDPropriete.PROP_JETON.ordinal()]=7;
    }
    catch(NoSuchFieldError e) {
    }
    try {
      PropertyIndexMap.indexByProperty[EWDPropriete.PROP_JETONACTIF.ordinal()]=8;
    }
    catch(NoSuchFieldError e) {
    }
    try {
      PropertyIndexMap.indexByProperty[EWDPropriete.PROP_SAISIEINVALIDEBLOQUANTE.ordinal()]=9;
    }
    catch(NoSuchFieldError e) {
    }
    try {
      PropertyIndexMap.indexByProperty[EWDPropriete.PROP_VIDESIZERO.ordinal()]=10;
    }
    catch(NoSuchFieldError e) {
    }
    try {
      PropertyIndexMap.indexByProperty[EWDPropriete.PROP_SAISIEOBLIGATOIRE.ordinal()]=11;
    }
    catch(NoSuchFieldError e) {
    }
  }
}

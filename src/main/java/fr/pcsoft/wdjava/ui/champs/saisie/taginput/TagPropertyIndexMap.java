/*
 * Maps EWDPropriete ordinals to the case numbers 1 to 5 used by the switches in WDJeton, from
 * PROP_VALEUR to PROP_BULLE in the order shown; every other property stays 0 and reaches the
 * default branch. A constant absent at run time throws NoSuchFieldError, which skips only its own
 * entry.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Correspondance entre les propri?t?s et les index utilis?s dans les switch.
 */
class TagPropertyIndexMap {
  /**
   * Index de chaque propri?t?, selon son ordinal.
   */
  static final int[] indexByProperty;

  static {
    indexByProperty= new int[EWDPropriete.values().length];
    try {
      TagPropertyIndexMap.indexByProperty[EWDPropriete.PROP_VALEUR.ordinal()]=1;
    }
    catch(NoSuchFieldError e) {
    }
    try {
      TagPropertyIndexMap.indexByProperty[EWDPropriete.PROP_LIBELLE.ordinal()]=2;
    }
    catch(NoSuchFieldError e) {
    }
    try {
      TagPropertyIndexMap.indexByProperty[EWDPropriete.PROP_COULEUR.ordinal()]=3;
    }
    catch(NoSuchFieldError e) {
    }
    try {
      TagPropertyIndexMap.indexByProperty[EWDPropriete.PROP_COULEURFOND.ordinal()]=4;
    }
    catch(NoSuchFieldError e) {
    }
    try {
      TagPropertyIndexMap.indexByProperty[EWDPropriete.PROP_BULLE.ordinal()]=5;
    }
    catch(NoSuchFieldError e) {
    }
  }
}

/*
 * Gives six EWDPropriete constants case numbers 1 to 6 by ordinal, from PROP_NOM to
 * PROP_EXPIRATION, for use in a switch; every other property maps to 0.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.EWDPropriete;

class ProprieteOrdinalMap {
  
  static final int[] ordinals;
  
  static {
    ordinals = new int[EWDPropriete.values().length];
    // A constant absent at run time throws NoSuchFieldError, which is ignored so the remaining
    // slots are still filled.
    try {
      ordinals[EWDPropriete.PROP_NOM.ordinal()]=1;
    } catch (NoSuchFieldError ignore) {
      ;
    }
    try {
      ordinals[EWDPropriete.PROP_VALEUR.ordinal()]=2;
    } catch (NoSuchFieldError ignore) {
      ;
    }
    try {
      ordinals[EWDPropriete.PROP_COMMENTAIRE.ordinal()]=3;
    } catch (NoSuchFieldError ignore) {
      ;
    }
    try {
      ordinals[EWDPropriete.PROP_DOMAINE.ordinal()]=4;
    } catch (NoSuchFieldError ignore) {
      ;
    }
    try {
      ordinals[EWDPropriete.PROP_CHEMIN.ordinal()]=5;
    } catch (NoSuchFieldError ignore) {
      ;
    }
    try {
      ordinals[EWDPropriete.PROP_EXPIRATION.ordinal()]=6;
    } catch (NoSuchFieldError ignore) {
      ;
    }
  }
}

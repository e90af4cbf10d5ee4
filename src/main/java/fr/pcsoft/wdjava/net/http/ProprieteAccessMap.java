/*
 * Gives six EWDPropriete constants case numbers 1 to 6 by ordinal, from PROP_CONTENU to
 * PROP_ENTETE, so a switch can use the int; every other property maps to 0.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.EWDPropriete;

class ProprieteAccessMap {
  
  static final int[] ordinals;
  
  static {
    ordinals = new int[EWDPropriete.values().length];
    // Each constant has its own try, so one missing at run time raises NoSuchFieldError, is
    // skipped and leaves its slot 0.
    try {
      ordinals[EWDPropriete.PROP_CONTENU.ordinal()]=1;
    } catch (NoSuchFieldError ignore) {
      ;
    }
    try {
      ordinals[EWDPropriete.PROP_ENTETEBRUT.ordinal()]=2;
    } catch (NoSuchFieldError ignore) {
      ;
    }
    try {
      ordinals[EWDPropriete.PROP_CODEETAT.ordinal()]=3;
    } catch (NoSuchFieldError ignore) {
      ;
    }
    try {
      ordinals[EWDPropriete.PROP_DESCRIPTIONCODEETAT.ordinal()]=4;
    } catch (NoSuchFieldError ignore) {
      ;
    }
    try {
      ordinals[EWDPropriete.PROP_CONTENTTYPE.ordinal()]=5;
    } catch (NoSuchFieldError ignore) {
      ;
    }
    try {
      ordinals[EWDPropriete.PROP_ENTETE.ordinal()]=6;
    } catch (NoSuchFieldError ignore) {
      ;
    }
  }
}

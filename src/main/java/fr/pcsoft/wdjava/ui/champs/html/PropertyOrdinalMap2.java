/*
 * Maps EWDPropriete constants to small case numbers through an array indexed by ordinal: the eight
 * listed properties get 1 to 8, and every other constant stays 0. Each assignment has its own
 * NoSuchFieldError handler, so a constant absent from the enum at run time is skipped and the
 * others still get their numbers.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinalMap2 {

  static final int[] ordinals;
  static {
    ordinals = new int[EWDPropriete.values().length];
    try {
      ordinals[EWDPropriete.PROP_TYPE.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[EWDPropriete.PROP_TEXTE.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[EWDPropriete.PROP_HTML.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[EWDPropriete.PROP_STYLE.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[EWDPropriete.PROP_DEBUT.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[EWDPropriete.PROP_FIN.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[EWDPropriete.PROP_URL.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      ordinals[EWDPropriete.PROP_FRAGMENT.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) {
    }
  }
}

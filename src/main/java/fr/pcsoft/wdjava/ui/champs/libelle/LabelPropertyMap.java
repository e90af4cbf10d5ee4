/*
 * Maps the ordinal of EWDPropriete PROP_VIDESIZERO to code 1 and every other property to 0; a
 * missing constant is skipped.
 */
package fr.pcsoft.wdjava.ui.champs.libelle;

import fr.pcsoft.wdjava.core.EWDPropriete;

class LabelPropertyMap {
   static final int[] ordinalMap = new int[EWDPropriete.values().length];

   static {
      try {
         ordinalMap[EWDPropriete.PROP_VIDESIZERO.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
   }

}

/*
 * Table from EWDPropriete ordinals to small int codes: 1 to 3 for the animated height, width and
 * visibility properties, 4 and 5 for X and Y. Every other property stays at 0.
 */
package fr.pcsoft.wdjava.ui.champs.layout;

import fr.pcsoft.wdjava.core.EWDPropriete;

class LayoutPropertyMap {
   static final int[] ordinalMap = new int[EWDPropriete.values().length];

   static {
      // Each catch lets class initialization continue when that constant is missing from the enum
      // at runtime, leaving its slot at 0.
      try {
         ordinalMap[EWDPropriete.PROP_HAUTEURAVECANIMATION.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[EWDPropriete.PROP_LARGEURAVECANIMATION.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[EWDPropriete.PROP_VISIBLEAVECANIMATION.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[EWDPropriete.PROP_X.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         ordinalMap[EWDPropriete.PROP_Y.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

   }
}

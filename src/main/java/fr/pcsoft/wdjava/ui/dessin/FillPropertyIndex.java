/*
 * Maps EWDPropriete ordinals to codes 1 to 4 for four fill properties, so a switch on
 * ordinalToCode[p.ordinal()] can pick a case; every other property reads 0.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;

class FillPropertyIndex {
    static final int[] ordinalToCode;

    static {
        ordinalToCode = new int[EWDPropriete.values().length];
        // If a constant is missing from the enum at run time, the catch skips it and its slot
        // stays 0.
        try {
            FillPropertyIndex.ordinalToCode[EWDPropriete.PROP_COULEUR.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {

        }
        try {
            FillPropertyIndex.ordinalToCode[EWDPropriete.PROP_TYPE.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError2) {

        }
        try {
            FillPropertyIndex.ordinalToCode[EWDPropriete.PROP_HACHURE.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError3) {

        }
        try {
            FillPropertyIndex.ordinalToCode[EWDPropriete.PROP_DEGRADE.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError4) {

        }
    }
}

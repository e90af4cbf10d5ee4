/*
 * Lookup table from EWDPropriete ordinal to a small case number: PROP_TYPE 1, PROP_TAILLEMAX 2,
 * PROP_DONNEE 3, PROP_IDENTIFIANT 4, PROP_LECTURESEULE 5, every other property 0. Each entry sits
 * in its own try so that a constant missing at run time (NoSuchFieldError) leaves its slot at 0
 * instead of failing class initialisation.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyMap {
    static final int[] propertyOrdinals;

    static {
        int[] nArray = new int[EWDPropriete.values().length];
        propertyOrdinals = nArray;
        try {
            nArray[EWDPropriete.PROP_TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
        try {
            PropertyMap.propertyOrdinals[EWDPropriete.PROP_TAILLEMAX.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
        try {
            PropertyMap.propertyOrdinals[EWDPropriete.PROP_DONNEE.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
        try {
            PropertyMap.propertyOrdinals[EWDPropriete.PROP_IDENTIFIANT.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
        try {
            PropertyMap.propertyOrdinals[EWDPropriete.PROP_LECTURESEULE.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
    }
}

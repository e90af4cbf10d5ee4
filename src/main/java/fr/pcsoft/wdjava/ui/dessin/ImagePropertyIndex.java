/*
 * Maps EWDPropriete ordinals to codes 1 to 8 for eight image properties, for use as switch
 * selectors; unlisted properties map to 0, which no entry uses.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;

class ImagePropertyIndex {
    static final int[] ordinalToCode;

    static {
        // Sized from values().length so any ordinal indexes in range, and Java zero-fills the new
        // array.
        ordinalToCode = new int[EWDPropriete.values().length];
        try {
            ImagePropertyIndex.ordinalToCode[EWDPropriete.PROP_VALIDE.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {

        }
        try {
            ImagePropertyIndex.ordinalToCode[EWDPropriete.PROP_HAUTEUR.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError2) {

        }
        try {
            // Codes are local to this table: PROP_LARGEUR gets 3 here but 1 in
            // ImageSizePropertyIndex, so a code must be read with the array that produced it.
            ImagePropertyIndex.ordinalToCode[EWDPropriete.PROP_LARGEUR.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError3) {

        }
        try {
            ImagePropertyIndex.ordinalToCode[EWDPropriete.PROP_BITPARPIXEL.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError4) {

        }
        try {
            ImagePropertyIndex.ordinalToCode[EWDPropriete.PROP_AVECALPHA.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError5) {

        }
        try {
            ImagePropertyIndex.ordinalToCode[EWDPropriete.PROP_IMAGE.ordinal()] = 6;
        } catch (NoSuchFieldError noSuchFieldError6) {

        }
        try {
            ImagePropertyIndex.ordinalToCode[EWDPropriete.PROP_COULEURREMPLISSAGE.ordinal()] = 7;
        } catch (NoSuchFieldError noSuchFieldError7) {

        }
        try {
            ImagePropertyIndex.ordinalToCode[EWDPropriete.PROP_ECHELLEDESSIN.ordinal()] = 8;
        } catch (NoSuchFieldError noSuchFieldError8) {

        }
    }
}

/*
 * Maps EWDPropriete ordinals to codes 1 to 9 for nine image properties, PROP_PIXEL among them;
 * unlisted properties keep the array's default 0, so 0 means no mapping.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;

class ImageSizePropertyIndex {
    static final int[] ordinalToCode;

    static {
        // One slot per enum constant, so indexing with any ordinal stays in range.
        ordinalToCode = new int[EWDPropriete.values().length];
        try {
            // The order differs from ImagePropertyIndex: PROP_LARGEUR is 1 here and 3 there, so
            // codes from the two tables are not interchangeable.
            ImageSizePropertyIndex.ordinalToCode[EWDPropriete.PROP_LARGEUR.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {

        }
        try {
            ImageSizePropertyIndex.ordinalToCode[EWDPropriete.PROP_HAUTEUR.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError2) {

        }
        try {
            ImageSizePropertyIndex.ordinalToCode[EWDPropriete.PROP_VALIDE.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError3) {

        }
        try {
            ImageSizePropertyIndex.ordinalToCode[EWDPropriete.PROP_AVECALPHA.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError4) {

        }
        try {
            ImageSizePropertyIndex.ordinalToCode[EWDPropriete.PROP_BITPARPIXEL.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError5) {

        }
        try {
            // Only this table gives PROP_PIXEL a code, and with it PROP_IMAGE lands on 8 rather
            // than the 6 it has in ImagePropertyIndex.
            ImageSizePropertyIndex.ordinalToCode[EWDPropriete.PROP_PIXEL.ordinal()] = 6;
        } catch (NoSuchFieldError noSuchFieldError6) {

        }
        try {
            ImageSizePropertyIndex.ordinalToCode[EWDPropriete.PROP_COULEURREMPLISSAGE.ordinal()] = 7;
        } catch (NoSuchFieldError noSuchFieldError7) {

        }
        try {
            ImageSizePropertyIndex.ordinalToCode[EWDPropriete.PROP_IMAGE.ordinal()] = 8;
        } catch (NoSuchFieldError noSuchFieldError8) {

        }
        try {
            ImageSizePropertyIndex.ordinalToCode[EWDPropriete.PROP_ECHELLEDESSIN.ordinal()] = 9;
        } catch (NoSuchFieldError noSuchFieldError9) {

        }
    }
}

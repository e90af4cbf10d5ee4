/*
 * Maps EWDPropriete ordinals to case numbers for text element properties, numbered 1 to 7 in the
 * order text, X, Y, width, height, font name, font size; every other constant maps to 0.
 * PROP_LARGEUR and PROP_HAUTEUR get different numbers here than in SizePropertyMap, so a case
 * number must be read against this table only.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Switch map: EWDPropriete ordinal -> case number (0 when the property is not handled).
class TextPropertyMap {
    static final int[] propertyOrdinals = new int[EWDPropriete.values().length];

    static {
        // Each constant is looked up in its own try, so a NoSuchFieldError leaves only that slot
        // at 0.
        try {
            propertyOrdinals[EWDPropriete.PROP_TEXTE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        try {
            propertyOrdinals[EWDPropriete.PROP_X.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        try {
            propertyOrdinals[EWDPropriete.PROP_Y.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
        try {
            propertyOrdinals[EWDPropriete.PROP_LARGEUR.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) { }
        try {
            propertyOrdinals[EWDPropriete.PROP_HAUTEUR.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) { }
        try {
            propertyOrdinals[EWDPropriete.PROP_POLICENOM.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) { }
        try {
            propertyOrdinals[EWDPropriete.PROP_POLICETAILLE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) { }
    }
}

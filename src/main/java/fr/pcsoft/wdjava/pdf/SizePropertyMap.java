/*
 * Maps EWDPropriete ordinals to case numbers for page size properties: width 1, height 2,
 * orientation 3, text element 4, and every other constant 0.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Switch map: EWDPropriete ordinal -> case number (0 when the property is not handled).
class SizePropertyMap {
    static final int[] propertyOrdinals = new int[EWDPropriete.values().length];

    static {
        // Separate try blocks keep one missing constant from skipping the assignments after it.
        try {
            propertyOrdinals[EWDPropriete.PROP_LARGEUR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        try {
            propertyOrdinals[EWDPropriete.PROP_HAUTEUR.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        try {
            propertyOrdinals[EWDPropriete.PROP_ORIENTATION.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
        try {
            propertyOrdinals[EWDPropriete.PROP_ELEMENTTEXTE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) { }
    }
}

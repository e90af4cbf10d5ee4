/*
 * Maps each EWDPropriete constant, by its ordinal, to a case number from 1 to 10 for the PDF
 * information properties, so a switch can branch on keywordOrdinals[p.ordinal()]. Slots that are
 * never assigned stay 0, which the switch treats as not handled.
 */
package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.EWDPropriete;

// Switch map: EWDPropriete ordinal -> case number (0 when the property is not handled).
class InfoPropertyMap {
    /**
     * The array has one slot per enum constant, so any ordinal is a valid index; for example, the
     * slot at PROP_TITRE's ordinal holds 2.
     */
    static final int[] keywordOrdinals = new int[EWDPropriete.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time (NoSuchFieldError)
        // leaves only its own slot at 0 and the later slots are still filled.
        try {
            keywordOrdinals[EWDPropriete.PROP_VERSIONPDF.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        try {
            keywordOrdinals[EWDPropriete.PROP_TITRE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        try {
            keywordOrdinals[EWDPropriete.PROP_AUTEUR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
        try {
            keywordOrdinals[EWDPropriete.PROP_MOTCLE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) { }
        try {
            keywordOrdinals[EWDPropriete.PROP_GENERATEUR.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) { }
        try {
            keywordOrdinals[EWDPropriete.PROP_DATECREATION.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) { }
        try {
            keywordOrdinals[EWDPropriete.PROP_DATEMODIFICATION.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) { }
        try {
            keywordOrdinals[EWDPropriete.PROP_VALEUR.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) { }
        try {
            keywordOrdinals[EWDPropriete.PROP_PAGE.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) { }
        try {
            keywordOrdinals[EWDPropriete.PROP_PIECEJOINTE.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) { }
    }
}

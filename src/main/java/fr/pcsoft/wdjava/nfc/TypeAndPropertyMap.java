/*
 * Two lookup tables of small case numbers indexed by enum ordinal. typeOrdinals maps VIDE 1, TEXTE
 * 2, URI 3, MEDIA 4, INCONNU 5; propertyOrdinals maps PROP_TYPE 1, PROP_TYPEMIME 2, PROP_LANGUE 3,
 * PROP_CONTENU 4, and all other slots stay 0. Each store is guarded so that a constant missing at
 * run time leaves its slot at 0 instead of failing class initialisation.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.EWDPropriete;

class TypeAndPropertyMap {
    static final int[] typeOrdinals;
    static final int[] propertyOrdinals;

    static {
        // This numbering differs from TypeMap, where TEXTE is 1 and VIDE is 4, so values from the
        // two tables cannot be mixed.
        int[] nArray = new int[RecordType.values().length];
        typeOrdinals = nArray;
        try {
            nArray[RecordType.VIDE.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
        try {
            TypeAndPropertyMap.typeOrdinals[RecordType.TEXTE.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
        try {
            TypeAndPropertyMap.typeOrdinals[RecordType.URI.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
        try {
            TypeAndPropertyMap.typeOrdinals[RecordType.MEDIA.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
        try {
            TypeAndPropertyMap.typeOrdinals[RecordType.INCONNU.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
        // Sized by the number of EWDPropriete constants, so every property ordinal is a valid
        // index.
        propertyOrdinals = new int[EWDPropriete.values().length];
        try {
            TypeAndPropertyMap.propertyOrdinals[EWDPropriete.PROP_TYPE.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            TypeAndPropertyMap.propertyOrdinals[EWDPropriete.PROP_TYPEMIME.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            TypeAndPropertyMap.propertyOrdinals[EWDPropriete.PROP_LANGUE.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            TypeAndPropertyMap.propertyOrdinals[EWDPropriete.PROP_CONTENU.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
    }
}

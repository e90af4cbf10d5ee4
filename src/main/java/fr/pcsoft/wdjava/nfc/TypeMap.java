/*
 * Lookup table indexed by RecordType ordinal: TEXTE 1, URI 2, MEDIA 3, VIDE 4, INCONNU 5, any
 * other slot 0. Each store is guarded so that a constant missing at run time (NoSuchFieldError)
 * leaves its slot at 0.
 */
package fr.pcsoft.wdjava.nfc;

class TypeMap {
    static final int[] typeOrdinals;

    static {
        int[] nArray = new int[RecordType.values().length];
        typeOrdinals = nArray;
        try {
            nArray[RecordType.TEXTE.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
        try {
            TypeMap.typeOrdinals[RecordType.URI.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
        try {
            TypeMap.typeOrdinals[RecordType.MEDIA.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
        try {
            TypeMap.typeOrdinals[RecordType.VIDE.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
        try {
            TypeMap.typeOrdinals[RecordType.INCONNU.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError) {
            // empty catch block
        }
    }
}

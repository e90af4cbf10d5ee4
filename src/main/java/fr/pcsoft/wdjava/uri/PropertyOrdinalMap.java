/*
 * Builds, once at class load, a table from each EWDPropriete constant's ordinal to a small case
 * number. Ten URI-related properties get 1 to 10 in the order listed here, and every other
 * constant keeps 0.
 */
package fr.pcsoft.wdjava.uri;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinalMap {
    static final int[] propertyOrdinalMap;

    static {
        // The table is sized to the enum's constant count at run time, so every ordinal is a valid
        // index, and any slot not set below stays at the int default of 0.
        int[] iArr = new int[EWDPropriete.values().length];
        propertyOrdinalMap = iArr;
        // Each assignment has its own try, so a constant missing from the enum at run time raises
        // NoSuchFieldError for that entry only: its slot stays 0 and the other entries are still
        // filled.
        try {
            iArr[EWDPropriete.PROP_VALEUR.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            propertyOrdinalMap[EWDPropriete.PROP_SCHEMA.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            propertyOrdinalMap[EWDPropriete.PROP_CHEMIN.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            propertyOrdinalMap[EWDPropriete.PROP_REQUETE.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            propertyOrdinalMap[EWDPropriete.PROP_FRAGMENT.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            propertyOrdinalMap[EWDPropriete.PROP_AUTORITE.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            propertyOrdinalMap[EWDPropriete.PROP_HOTE.ordinal()] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            propertyOrdinalMap[EWDPropriete.PROP_UTILISATEUR.ordinal()] = 8;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            propertyOrdinalMap[EWDPropriete.PROP_MOTDEPASSEUTILISATEUR.ordinal()] = 9;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            propertyOrdinalMap[EWDPropriete.PROP_PORT.ordinal()] = 10;
        } catch (NoSuchFieldError unused10) {
        }
    }
}

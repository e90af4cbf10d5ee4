/*
 * Maps nine EWDPropriete constants to indexes 1 to 9 through their ordinal. The array is sized to
 * all constants, so any other property reads 0. Each assignment sits in its own try block. If a
 * constant is absent from the EWDPropriete loaded at run time, the resulting NoSuchFieldError only
 * leaves that entry at 0 and does not stop the remaining assignments.
 */
package fr.pcsoft.wdjava.ui.champs.carte;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyIndexMap {
	static final int[] indexByProperty;

	static {
		indexByProperty = new int[EWDPropriete.values().length];

		try {
			indexByProperty[EWDPropriete.PROP_INFOTRAFIC.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			indexByProperty[EWDPropriete.PROP_BOUSSOLE.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			indexByProperty[EWDPropriete.PROP_FENETREINTERNEPOPUP.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			indexByProperty[EWDPropriete.PROP_AVECSCROLL.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			indexByProperty[EWDPropriete.PROP_AVECROTATION.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			indexByProperty[EWDPropriete.PROP_AVECINCLINAISON.ordinal()] = 6;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			indexByProperty[EWDPropriete.PROP_AVECZOOM.ordinal()] = 7;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			indexByProperty[EWDPropriete.PROP_ANGLEROTATION.ordinal()] = 8;
		} catch (NoSuchFieldError ignored) {
		}
		try {
			indexByProperty[EWDPropriete.PROP_ANGLEINCLINAISON.ordinal()] = 9;
		} catch (NoSuchFieldError ignored) {
		}
	}
}

/*
 * Translates EWDPropriete ordinals into small codes from 1 to 13 that a switch can test. Every
 * constant without a code keeps the default of 0.
 */
package fr.pcsoft.wdjava.ui.cadre;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinalMap{
	/**
	 * The array is sized to the enum's constant count, so every ordinal is a valid index.
	 */
	static final int [] ordinalMap = new int [EWDPropriete.values().length];
	static {
		// Each entry sits in its own try block. If the enum at run time lacks that constant, the
		// NoSuchFieldError is swallowed, its slot stays 0, and the remaining entries are still
		// filled.
		try {
			ordinalMap[EWDPropriete.PROP_COULEUR.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			ordinalMap[EWDPropriete.PROP_BORDS.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			ordinalMap[EWDPropriete.PROP_TRAIT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			ordinalMap[EWDPropriete.PROP_EPAISSEUR.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			ordinalMap[EWDPropriete.PROP_ARRONDI.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			ordinalMap[EWDPropriete.PROP_TRAITHAUT.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			ordinalMap[EWDPropriete.PROP_TRAITBAS.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			ordinalMap[EWDPropriete.PROP_TRAITDROITE.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			ordinalMap[EWDPropriete.PROP_TRAITGAUCHE.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			ordinalMap[EWDPropriete.PROP_COINHAUTGAUCHE.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			ordinalMap[EWDPropriete.PROP_COINHAUTDROITE.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			ordinalMap[EWDPropriete.PROP_COINBASDROITE.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			ordinalMap[EWDPropriete.PROP_COINBASGAUCHE.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
	}
}

/*
 * Gives the case numbers that WDTelechargementParametre's getProp and setProp switch on. Numbers 1
 * to 3 are string properties, 4 is the source, 5 the notification mode, 6 to 9 the boolean flags,
 * 10 the end callback and 11 the header list. Properties left at 0 fall to the superclass default
 * branch. For example, PROP_ENCHARGE maps to 9, so setProp(prop, true) calls setEnCharge(true).
 */
package fr.pcsoft.wdjava.download;

import fr.pcsoft.wdjava.core.EWDPropriete;

///index des propriétés gérées nativement par le type TéléchargementParamètre
class ParametrePropertyIndexMap {

	static final int[]			propertyIndex								= new int[EWDPropriete.values().length];
	static {
		try {
			propertyIndex[EWDPropriete.PROP_TITRE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_DESCRIPTION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_DESTINATION.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_SOURCE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_MODENOTIFICATION.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_RESEAUMOBILEAUTORISE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_ITINERANCEAUTORISEE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_RESEAURESTREINTAUTORISE.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_ENCHARGE.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
		try {
			// Only setProp(WDObjet) handles 10, by casting the value to CallbackSource.
			propertyIndex[EWDPropriete.PROP_PROCEDUREFIN.ordinal()] = 10;
		} catch (NoSuchFieldError e) {
		}
		try {
			// getProp returns the lazily created list for 11, while setProp(WDObjet) raises an
			// error instead of assigning it.
			propertyIndex[EWDPropriete.PROP_ENTETE.ordinal()] = 11;
		} catch (NoSuchFieldError e) {
		}
	}
}

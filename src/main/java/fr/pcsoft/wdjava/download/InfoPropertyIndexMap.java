/*
 * Maps each EWDPropriete ordinal to a small case number, 1 to 9, that switch statements can use.
 * Every other property stays at 0. Each assignment sits in its own try block. If a constant is
 * missing from the enum at run time, the NoSuchFieldError only leaves that entry at 0 instead of
 * failing class initialization.
 */
package fr.pcsoft.wdjava.download;

import fr.pcsoft.wdjava.core.EWDPropriete;

///index des propriétés gérées nativement par le type Téléchargement
class InfoPropertyIndexMap {

	/**
	 * Sized to the enum's value count so that any property's ordinal is a valid index. Entries
	 * never assigned keep Java's default of 0.
	 */
	static final int[]			propertyIndex								= new int[EWDPropriete.values().length];
	static {
		try {
			propertyIndex[EWDPropriete.PROP_IDENTIFIANT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_TITRE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_DESCRIPTION.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_SOURCE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_DESTINATION.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_ETAT.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_ETATDETAIL.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_TAILLEFICHIER.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			propertyIndex[EWDPropriete.PROP_AVANCEMENT.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
	}
}

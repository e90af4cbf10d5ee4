/*
 * Builds, once when the class loads, a table indexed by each EWDPropriete ordinal that gives a
 * case number from 1 to 5 for five properties. Every other entry stays 0.
 */
package fr.pcsoft.wdjava.gpwauth;

import fr.pcsoft.wdjava.core.EWDPropriete;

class EWDProprieteOrdinals
{

	static final int[] ordinals;

	static
	 {
		// The array is sized from the enum's constant count at run time, so every ordinal is a
		// valid index.
		int ords[] = new int[fr.pcsoft.wdjava.core.EWDPropriete.values().length];

		// Each mapping has its own try, so a constant that is missing at run time
		// (NoSuchFieldError) leaves only its own slot at 0, and the remaining slots are still
		// filled.
		try
		 {
			ords[EWDPropriete.PROP_IDENTIFIANT.ordinal()] = 1;
		 }
		catch (NoSuchFieldError ignored)
		 {
		 }
		try
		 {
			ords[EWDPropriete.PROP_TYPE.ordinal()] = 2;
		 }
		catch (NoSuchFieldError ignored)
		 {
		 }
		try
		 {
			ords[EWDPropriete.PROP_NOM.ordinal()] = 3;
		 }
		catch (NoSuchFieldError ignored)
		 {
		 }
		try
		 {
			ords[EWDPropriete.PROP_URLAUTH.ordinal()] = 4;
		 }
		catch (NoSuchFieldError ignored)
		 {
		 }
		try
		 {
			ords[EWDPropriete.PROP_CLIENTID.ordinal()] = 5;
		 }
		catch (NoSuchFieldError ignored)
		 {
		 }
		ordinals = ords;
	 }
	
 }

/*
 * Maps EWDPropriete constants to small codes 1 to 4, indexed by ordinal. Any other property maps
 * to 0.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.EWDPropriete;

class HFPropertyOrdinalMap {
	static final int[] propertyOrdinals = new int[EWDPropriete.values().length];
	
	static {
		// NoSuchFieldError is caught so that a constant missing from the enum at runtime only
		// leaves its slot at 0 and does not stop class initialization.
		try{
			propertyOrdinals[EWDPropriete.PROP_FICHIERASSOCIE.ordinal()]=1;
		}catch(NoSuchFieldError ex){}
		try{
			propertyOrdinals[EWDPropriete.PROP_CONTENU.ordinal()]=2;
		}catch(NoSuchFieldError ex){}
		try{
			propertyOrdinals[EWDPropriete.PROP_VALEUR.ordinal()]=3;
		}catch(NoSuchFieldError ex){}
		try{
			propertyOrdinals[EWDPropriete.PROP_NULL.ordinal()]=4;
		}catch(NoSuchFieldError ex){}
	}
	
}

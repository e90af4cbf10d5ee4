/*
 * Maps the ordinals of the occurrence, exists and empty properties to 1, 2 and 3; every other
 * property maps to 0.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PropertyOrdinalMap
{
	static final int[] ordinalMap = new int[EWDPropriete.values().length];
	  static{
		  ordinalMap[EWDPropriete.PROP_OCCURRENCE.ordinal()] = 1;
		  ordinalMap[EWDPropriete.PROP_EXISTE.ordinal()] = 2;
		  ordinalMap[EWDPropriete.PROP_VIDE.ordinal()] = 3;
	  }

}

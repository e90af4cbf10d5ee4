/*
 * Table indexed by ordinal that gives PROP_CENTRE the number 1 and PROP_RAYON the number 2; every
 * other property reads 0.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;

class CerclePropertyIndex
{static final int[] cerclePropertyIndex = new int[EWDPropriete.values().length];static {try{cerclePropertyIndex[EWDPropriete.PROP_CENTRE.ordinal()]=1;}catch(NoSuchFieldError e){}
try{cerclePropertyIndex[EWDPropriete.PROP_RAYON.ordinal()]=2;}catch(NoSuchFieldError e){}
}
}

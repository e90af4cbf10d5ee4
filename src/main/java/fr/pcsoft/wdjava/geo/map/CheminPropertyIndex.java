/*
 * Table indexed by ordinal that numbers the five path properties 1 to 5 in the order assigned:
 * geodesic, line color, fill color, thickness, line. Any other EWDPropriete reads 0, and so does a
 * constant that is missing at runtime, because its catch skips it.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;

class CheminPropertyIndex
{static final int[] cheminPropertyIndex = new int[EWDPropriete.values().length];static {try{cheminPropertyIndex[EWDPropriete.PROP_GEODESIQUE.ordinal()]=1;}catch(NoSuchFieldError e){}
try{cheminPropertyIndex[EWDPropriete.PROP_COULEURTRAIT.ordinal()]=2;}catch(NoSuchFieldError e){}
try{cheminPropertyIndex[EWDPropriete.PROP_COULEURFOND.ordinal()]=3;}catch(NoSuchFieldError e){}
try{cheminPropertyIndex[EWDPropriete.PROP_EPAISSEUR.ordinal()]=4;}catch(NoSuchFieldError e){}
try{cheminPropertyIndex[EWDPropriete.PROP_TRAIT.ordinal()]=5;}catch(NoSuchFieldError e){}
}
}

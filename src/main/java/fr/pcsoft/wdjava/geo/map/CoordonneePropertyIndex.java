/*
 * Table indexed by ordinal that numbers the coordinate properties 1 to 5: longitude, latitude,
 * color, size and letter. Every other constant reads 0, as does one missing at runtime, which its
 * catch leaves unset.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;

class CoordonneePropertyIndex
{static final int[] coordonneePropertyIndex = new int[EWDPropriete.values().length];static {try{coordonneePropertyIndex[EWDPropriete.PROP_LONGITUDE.ordinal()]=1;}catch(NoSuchFieldError e){}
try{coordonneePropertyIndex[EWDPropriete.PROP_LATITUDE.ordinal()]=2;}catch(NoSuchFieldError e){}
try{coordonneePropertyIndex[EWDPropriete.PROP_COULEUR.ordinal()]=3;}catch(NoSuchFieldError e){}
try{coordonneePropertyIndex[EWDPropriete.PROP_TAILLE.ordinal()]=4;}catch(NoSuchFieldError e){}
try{coordonneePropertyIndex[EWDPropriete.PROP_LETTRE.ordinal()]=5;}catch(NoSuchFieldError e){}
}
}

/*
 * Maps each EWDPropriete constant, by its ordinal, to a case number from 1 to 8 for the map
 * control's properties: frame, path, format, language, marker, mobile device, zone and scale.
 * Every other property reads 0.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;

class CartePropertyIndex
{static final int[] cartePropertyIndex = new int[EWDPropriete.values().length];static {try{cartePropertyIndex[EWDPropriete.PROP_CADRE.ordinal()]=1;}catch(NoSuchFieldError e){}
try{cartePropertyIndex[EWDPropriete.PROP_CHEMIN.ordinal()]=2;}catch(NoSuchFieldError e){}
try{cartePropertyIndex[EWDPropriete.PROP_FORMAT.ordinal()]=3;}catch(NoSuchFieldError e){}
try{cartePropertyIndex[EWDPropriete.PROP_LANGUE.ordinal()]=4;}catch(NoSuchFieldError e){}
try{cartePropertyIndex[EWDPropriete.PROP_MARQUEUR.ordinal()]=5;}catch(NoSuchFieldError e){}
try{cartePropertyIndex[EWDPropriete.PROP_PERIPHERIQUEMOBILE.ordinal()]=6;}catch(NoSuchFieldError e){}
try{cartePropertyIndex[EWDPropriete.PROP_ZONE.ordinal()]=7;}catch(NoSuchFieldError e){}
try{cartePropertyIndex[EWDPropriete.PROP_ECHELLE.ordinal()]=8;}catch(NoSuchFieldError e){}
}
}

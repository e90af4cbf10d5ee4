/*
 * Table indexed by ordinal that numbers the marker properties 1 to 10: position, move action,
 * popup click action, alignment, image, opacity, draggable, with popup, cluster and note. Every
 * other constant reads 0.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;

class MarqueurPropertyIndex
{static final int[] markerPropertyIndex = new int[EWDPropriete.values().length];static {try{markerPropertyIndex[EWDPropriete.PROP_POSITION.ordinal()]=1;}catch(NoSuchFieldError e){}
try{markerPropertyIndex[EWDPropriete.PROP_ACTIONDEPLACEMENT.ordinal()]=2;}catch(NoSuchFieldError e){}
try{markerPropertyIndex[EWDPropriete.PROP_ACTIONCLICPOPUP.ordinal()]=3;}catch(NoSuchFieldError e){}
try{markerPropertyIndex[EWDPropriete.PROP_ALIGNEMENT.ordinal()]=4;}catch(NoSuchFieldError e){}
try{markerPropertyIndex[EWDPropriete.PROP_IMAGE.ordinal()]=5;}catch(NoSuchFieldError e){}
try{markerPropertyIndex[EWDPropriete.PROP_OPACITE.ordinal()]=6;}catch(NoSuchFieldError e){}
try{markerPropertyIndex[EWDPropriete.PROP_DEPLACABLE.ordinal()]=7;}catch(NoSuchFieldError e){}
try{markerPropertyIndex[EWDPropriete.PROP_AVECPOPUP.ordinal()]=8;}catch(NoSuchFieldError e){}
try{markerPropertyIndex[EWDPropriete.PROP_CLUSTER.ordinal()]=9;}catch(NoSuchFieldError e){}
try{markerPropertyIndex[EWDPropriete.PROP_NOTE.ordinal()]=10;}catch(NoSuchFieldError e){}
}
}

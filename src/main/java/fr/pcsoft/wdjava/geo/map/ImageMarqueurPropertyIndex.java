/*
 * Table indexed by ordinal that numbers the image marker properties 1 to 7: position, width,
 * height, alignment, opacity, angle and image. Every other constant reads 0, and each constant has
 * its own try, so a missing one leaves only its slot at 0.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;

class ImageMarqueurPropertyIndex
{static final int[] imagePropertyIndex = new int[EWDPropriete.values().length];static {try{imagePropertyIndex[EWDPropriete.PROP_POSITION.ordinal()]=1;}catch(NoSuchFieldError e){}
try{imagePropertyIndex[EWDPropriete.PROP_LARGEUR.ordinal()]=2;}catch(NoSuchFieldError e){}
try{imagePropertyIndex[EWDPropriete.PROP_HAUTEUR.ordinal()]=3;}catch(NoSuchFieldError e){}
try{imagePropertyIndex[EWDPropriete.PROP_ALIGNEMENT.ordinal()]=4;}catch(NoSuchFieldError e){}
try{imagePropertyIndex[EWDPropriete.PROP_OPACITE.ordinal()]=5;}catch(NoSuchFieldError e){}
try{imagePropertyIndex[EWDPropriete.PROP_ANGLE.ordinal()]=6;}catch(NoSuchFieldError e){}
try{imagePropertyIndex[EWDPropriete.PROP_IMAGE.ordinal()]=7;}catch(NoSuchFieldError e){}
}
}

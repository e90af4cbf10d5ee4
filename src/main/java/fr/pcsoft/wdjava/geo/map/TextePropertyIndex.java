/*
 * Table indexed by ordinal that numbers the text properties 1 to 5: shape, size, color, background
 * color and text. Any other constant reads 0, as does one missing at runtime, which its catch
 * leaves unset.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;

class TextePropertyIndex
{static final int[] textePropertyIndex = new int[EWDPropriete.values().length];static {try{textePropertyIndex[EWDPropriete.PROP_FORME.ordinal()]=1;}catch(NoSuchFieldError e){}
try{textePropertyIndex[EWDPropriete.PROP_TAILLE.ordinal()]=2;}catch(NoSuchFieldError e){}
try{textePropertyIndex[EWDPropriete.PROP_COULEUR.ordinal()]=3;}catch(NoSuchFieldError e){}
try{textePropertyIndex[EWDPropriete.PROP_COULEURFOND.ordinal()]=4;}catch(NoSuchFieldError e){}
try{textePropertyIndex[EWDPropriete.PROP_TEXTE.ordinal()]=5;}catch(NoSuchFieldError e){}
}
}

/*
 * Table indexed by ordinal that gives PROP_POINT the number 1; every other property reads 0.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PointPropertyIndex
{static final int[] pointPropertyIndex = new int[EWDPropriete.values().length];static {try{pointPropertyIndex[EWDPropriete.PROP_POINT.ordinal()]=1;}catch(NoSuchFieldError e){}
}
}

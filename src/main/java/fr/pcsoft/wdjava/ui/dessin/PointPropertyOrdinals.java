/*
 * Maps the ordinal of PROP_POINT to 1 and every other property ordinal to 0, skipping the entry if
 * that constant is absent.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;

class PointPropertyOrdinals
{
	static final int [] ordinals;
	static
	{
		ordinals=new int [EWDPropriete.values().length];
		try{ordinals[EWDPropriete.PROP_POINT.ordinal()]=1;}catch(NoSuchFieldError ignore){}
	}
}

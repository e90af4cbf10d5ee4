/*
 * Maps the ordinal of PROP_EXIF to 1 and every other property ordinal to 0, leaving the table all
 * zero if that constant is absent at run time.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;

class ExifPropertyOrdinals
{
	static final int [] ordinals;
	static
	{
		ordinals=new int [EWDPropriete.values().length];
		try{ordinals[EWDPropriete.PROP_EXIF.ordinal()]=1;}catch(NoSuchFieldError ignore){}
	}
}

package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Correspondance entre les propriétés d'un chemin (gglChemin) et les cas de ses aiguillages.
 */
class PolylinePropIndex
{
	static final int[] indexes = new int[EWDPropriete.values().length];

	static
	{
		try
		{
			indexes[EWDPropriete.PROP_OPACITE.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
			// propriété absente de l'énumération
		}
		try
		{
			indexes[EWDPropriete.PROP_COULEUR.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
			// propriété absente de l'énumération
		}
		try
		{
			indexes[EWDPropriete.PROP_EPAISSEUR.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
			// propriété absente de l'énumération
		}
		try
		{
			indexes[EWDPropriete.PROP_POINT.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
			// propriété absente de l'énumération
		}
	}
}

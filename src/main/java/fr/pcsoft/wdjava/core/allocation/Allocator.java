package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Allocation de variables internes par type : noms courts de {@link ObjetAllocator}.
 */
public class Allocator extends ObjetAllocator
{
	/** @see ObjetAllocator#createByType(int) */
	public static WDObjet create(int type)
	{
		return createByType(type);
	}

	/** @see ObjetAllocator#createByTypeFromString(int, String) */
	public static WDObjet createFromString(int type, String valeur)
	{
		return createByTypeFromString(type, valeur);
	}

	/** @see ObjetAllocator#entier4(int) */
	public static WDEntier4 createInt(int valeur)
	{
		return entier4(valeur);
	}
}

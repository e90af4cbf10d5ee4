package fr.pcsoft.wdjava.core.utils;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Opérations sur les collections WLangage ({@link IWDCollection}) et les listes.
 */
public class CollectionUtils extends ListUtils
{
	/**
	 * Éléments de la collection, dans l'ordre.
	 */
	public static List<WDObjet> getElements(IWDCollection collection)
	{
		final long nb = collection.getNbElementTotal();
		final ArrayList<WDObjet> elements = new ArrayList<WDObjet>((int) nb);
		for (long i = 0; i < nb; i++)
		{
			elements.add(collection.getElementByIndice(i));
		}
		return elements;
	}

	public static WDObjet[] toObjectArray(IWDCollection collection)
	{
		final List<WDObjet> elements = getElements(collection);
		return elements.toArray(new WDObjet[elements.size()]);
	}

	/**
	 * Valeurs des éléments de la collection, sous forme de chaînes.
	 */
	public static String[] toStringArray(IWDCollection collection)
	{
		final List<WDObjet> elements = getElements(collection);
		final String[] res = new String[elements.size()];
		for (int i = 0; i < res.length; i++)
		{
			final WDObjet element = elements.get(i);
			res[i] = element != null ? element.getString() : "";
		}
		return res;
	}
}

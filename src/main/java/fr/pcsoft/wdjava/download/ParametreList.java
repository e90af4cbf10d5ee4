package fr.pcsoft.wdjava.download;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.ContainerBase;

/**
 * Entêtes d'un téléchargement (propriété Entête de TéléchargementParamètre) :
 * tableau associatif de chaînes indicé par le nom de l'entête.
 */
class ParametreList extends ContainerBase
{
	private final List<StringInfo> elements = new ArrayList<StringInfo>();

	ParametreList()
	{
		super();
	}

	@Override
	public Class<?> getElementClass()
	{
		return WDChaine.class;
	}

	@Override
	public int getTypeElement()
	{
		return WDChaine.getTypeId();
	}

	@Override
	public long getNbElementTotal()
	{
		return elements.size();
	}

	@Override
	public boolean isEmpty()
	{
		return elements.isEmpty();
	}

	/**
	 * Élément de nom donné ; il est créé (vide) s'il n'existe pas encore.
	 */
	@Override
	public WDObjet getElementByName(String nom, boolean exact)
	{
		for (StringInfo e : elements)
		{
			if (exact ? e.getKey().equals(nom) : e.getKey().equalsIgnoreCase(nom))
			{
				return e;
			}
		}
		StringInfo e = new StringInfo(nom, new WDChaine(""));
		elements.add(e);
		return e;
	}

	@Override
	public WDObjet getElementByIndice(long indice)
	{
		return elements.get((int) indice);
	}

	@Override
	public WDObjet getClone()
	{
		ParametreList copie = new ParametreList();
		for (StringInfo e : elements)
		{
			copie.elements.add(new StringInfo(e.getKey(), e.getValeur().getClone()));
		}
		return copie;
	}

	@Override
	public void release()
	{
		elements.clear();
	}

	/**
	 * @return les couples (nom, valeur) des entêtes.
	 */
	final List<String[]> getEntetes()
	{
		List<String[]> res = new ArrayList<String[]>();
		for (StringInfo e : elements)
		{
			res.add(new String[] {e.getKey(), e.getValeur().getString()});
		}
		return res;
	}
}

/*
 * Holds the elements of a JSON array as a list of WDJSON numbered from 1, creating empty elements
 * as needed: reading an index past the end appends blanks until it exists. getJSONValue converts
 * each element with JsonTools.toJson into one org.json array and wraps its text in a JsonContent.
 */
package fr.pcsoft.wdjava.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;

/**
 * Éléments d'un tableau JSON (indices à partir de 1) ; le tableau s'agrandit à l'accès à un indice
 * au-delà de sa fin.
 */
class JsonArrayCollection extends AbstractWDCollection<WDJSON>
{
	private List<WDJSON> elements;

	JsonArrayCollection(int taille)
	{
		super(true);
		initList();
		for (int i = 0; i < taille; i++)
		{
			elements.add(new WDJSON());
		}
	}

	@Override
	public List<WDJSON> getList()
	{
		return elements;
	}

	@Override
	public void initList()
	{
		elements = new ArrayList<WDJSON>();
	}

	@Override
	protected WDJSON newElement()
	{
		return new WDJSON();
	}

	@Override
	public WDObjet get(int indice)
	{
		// Indices below 1 go to the base class handling and never grow the list.
		if (indice < 1)
		{
			return super.get(indice);
		}
		// Index 3 on a one-element list appends two empty elements, then returns the third.
		while (elements.size() < indice)
		{
			elements.add(new WDJSON());
		}
		return elements.get(indice - 1);
	}

	@Override
	public Class getElementClass()
	{
		return WDJSON.class;
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	public Object getJSONValue()
	{
		JSONArray tableau = new JSONArray();
		for (WDJSON e : elements)
		{
			tableau.put(JsonTools.toJson(e));
		}
		return new JsonContent(tableau.toString());
	}
}

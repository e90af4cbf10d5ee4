/*
 * Keeps the members of a JSON object in insertion order, looked up by name through the inherited
 * itemMap. Asking for an unknown name appends a new empty member carrying that key, so reading a
 * member creates it. getJSONValue writes every member into one JSONObject through JsonTools.toJson
 * and wraps the text in a JsonContent.
 */
package fr.pcsoft.wdjava.json;

import org.json.JSONException;
import org.json.JSONObject;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDKeyValueCollection;

/**
 * Membres d'un objet JSON, dans leur ordre, accessibles par leur nom ; un membre
 * inconnu est créé (vide) à son premier accès.
 */
class JsonMemberCollection extends WDKeyValueCollection<String, WDObjet, WDJSON>
{
	private final JsonItem parent;

	JsonMemberCollection(JsonItem parent)
	{
		super();
		this.parent = parent;
	}

	@Override
	protected WDJSON newElement()
	{
		return new WDJSON();
	}

	@Override
	public WDJSON findItem(String nom)
	{
		// With no itemMap yet, every name counts as unknown.
		return itemMap != null ? itemMap.get(nom) : null;
	}

	@Override
	public WDObjet getElement(String nom, boolean avecErreur)
	{
		WDJSON membre = findItem(nom);
		if (membre == null)
		{
			membre = new WDJSON(nom, null);
			// A fresh collection may have no list yet, so it is created before the first member is
			// added.
			if (getList() == null)
			{
				initList();
			}
			getList().add(membre);
		}
		return membre;
	}

	@Override
	public WDObjet getElement(String nom)
	{
		return getElement(nom, false);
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
		JSONObject objet = new JSONObject();
		if (getList() != null)
		{
			for (WDJSON membre : getList())
			{
				try
				{
					// A member whose put throws JSONException is left out rather than aborting the
					// whole object.
					objet.put(membre.getKey(), JsonTools.toJson(membre));
				}
				catch (JSONException e)
				{
					// nom vide : ignoré
				}
			}
		}
		return new JsonContent(objet.toString());
	}
}

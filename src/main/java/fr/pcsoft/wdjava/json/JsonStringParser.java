package fr.pcsoft.wdjava.json;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Analyse un texte JSON et en remplit un élément : un objet devient la collection de ses membres,
 * un tableau la collection de ses éléments, une valeur simple la valeur de l'élément.
 */
class JsonStringParser
{
	private final String texte;

	JsonStringParser(String texte)
	{
		this.texte = texte;
	}

	void fill(WDJSON element) throws JSONException
	{
		JSONTokener lecteur = new JSONTokener(texte);
		Object valeur = lecteur.nextValue();
		// le texte entier doit être du JSON (le lecteur accepte un mot seul, suivi de n'importe quoi)
		if (lecteur.nextClean() != 0)
		{
			throw lecteur.syntaxError(texte);
		}
		remplir(element, valeur);
	}

	private static void remplir(WDJSON element, Object v) throws JSONException
	{
		element.razVariable();
		if (v instanceof JSONObject)
		{
			JSONObject objet = (JSONObject) v;
			// la collection des membres devient la valeur de l'élément
			element.getProp(EWDPropriete.PROP_MEMBRE);
			Iterator<String> noms = objet.keys();
			while (noms.hasNext())
			{
				String nom = noms.next();
				remplir((WDJSON) element.getElement(nom), objet.get(nom));
			}
		}
		else if (v instanceof JSONArray)
		{
			JSONArray tableau = (JSONArray) v;
			// la collection des éléments devient la valeur de l'élément
			element.checkType(IWDCollection.class);
			for (int i = 0; i < tableau.length(); i++)
			{
				remplir((WDJSON) element.get(i + 1), tableau.get(i));
			}
		}
		else
		{
			WDObjet valeur = JsonTools.fromJson(v);
			// une valeur null est gardée (Null) : le membre reste écrit quand le JSON est réécrit
			element.assign(valeur != null ? valeur : fr.pcsoft.wdjava.core.types.WDNull.getInstance(), false);
		}
	}
}

package fr.pcsoft.wdjava.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;

/**
 * Outils JSON : valeur nulle, texte à analyser, conversion des éléments en valeurs org.json.
 */
final class JsonTools
{
	/** Valeur JSON nulle (écrite « null »). */
	static final Object NULL_VALUE = JSONObject.NULL;

	private JsonTools()
	{
	}

	/**
	 * @return le texte JSON contenu dans la chaîne
	 */
	static String getText(WDChaine chaine)
	{
		return chaine.getString();
	}

	/**
	 * @return le texte JSON d'une valeur déjà écrite en JSON (vérifié : un texte invalide est écrit comme une chaîne)
	 */
	static String formatValue(String texte)
	{
		try
		{
			Object v = new JSONTokener(texte).nextValue();
			return v instanceof String ? JSONObject.quote((String) v) : texte;
		}
		catch (JSONException e)
		{
			return JSONObject.quote(texte);
		}
	}

	/**
	 * @return la valeur org.json (objet, tableau, chaîne, nombre, booléen ou NULL) de l'élément
	 */
	static Object toJson(WDJSON element)
	{
		WDObjet valeur = element.getValeur();
		if (element.isNull() || valeur == null)
		{
			return JSONObject.NULL;
		}
		Object o = valeur.getJSONValue();
		if (o instanceof JsonContent || o instanceof WDJSON)
		{
			try
			{
				return new JSONTokener(o.toString()).nextValue();
			}
			catch (JSONException e)
			{
				return o.toString();
			}
		}
		return o != null ? o : JSONObject.NULL;
	}

	/**
	 * @return la valeur WLangage d'une valeur org.json lue : chaîne, nombre (entier ou réel), booléen,
	 * null pour la valeur nulle
	 */
	static WDObjet fromJson(Object v)
	{
		if (v == null || v == JSONObject.NULL)
		{
			return null;
		}
		if (v instanceof String)
		{
			return new WDChaine((String) v);
		}
		if (v instanceof Boolean)
		{
			return new fr.pcsoft.wdjava.core.types.WDBooleen(((Boolean) v).booleanValue());
		}
		if (v instanceof Integer)
		{
			return new WDEntier4(((Integer) v).intValue());
		}
		if (v instanceof Long)
		{
			return new WDEntier8(((Long) v).longValue());
		}
		return new WDReel(((Number) v).doubleValue());
	}
}

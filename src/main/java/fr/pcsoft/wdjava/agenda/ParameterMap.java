package fr.pcsoft.wdjava.agenda;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Paramètres d'une propriété iCalendar : à chaque nom de paramètre (en majuscules) la liste de ses valeurs, dans
 * l'ordre de lecture.
 */
class ParameterMap implements Iterable<Map.Entry<String, List<String>>>
{
	// Encodages reconnus pour un paramètre donné sans nom (ENCODING)
	private static final String[] ENCODAGES = { "7BIT", "8BIT", "BASE64", "B", "QUOTED-PRINTABLE" };

	final LinkedHashMap<String, List<String>> parametres = new LinkedHashMap<String, List<String>>();

	ParameterMap()
	{
	}

	/**
	 * Encodage de nom donné (sans tenir compte de la casse), null si ce n'est pas un encodage.
	 */
	static String get(String nom)
	{
		for (String encodage : ENCODAGES)
		{
			if (encodage.equalsIgnoreCase(nom))
			{
				return encodage;
			}
		}
		return null;
	}

	static String normaliser(String nom)
	{
		return nom != null ? nom.trim().toUpperCase(Locale.ROOT) : null;
	}

	/**
	 * Valeurs du paramètre (liste vide s'il est absent) ; le nom null donne les valeurs sans nom.
	 */
	public final List<String> getValues(String nom)
	{
		List<String> valeurs = parametres.get(normaliser(nom));
		return valeurs != null ? Collections.unmodifiableList(valeurs) : Collections.<String>emptyList();
	}

	/**
	 * Première valeur du paramètre, null s'il est absent.
	 */
	public final String getFirst(String nom)
	{
		List<String> valeurs = parametres.get(normaliser(nom));
		return valeurs != null && !valeurs.isEmpty() ? valeurs.get(0) : null;
	}

	final void copyTo(ParameterMap destination)
	{
		for (Map.Entry<String, List<String>> parametre : parametres.entrySet())
		{
			destination.parametres.put(parametre.getKey(), new ArrayList<String>(parametre.getValue()));
		}
	}

	@Override
	public Iterator<Map.Entry<String, List<String>>> iterator()
	{
		return parametres.entrySet().iterator();
	}
}

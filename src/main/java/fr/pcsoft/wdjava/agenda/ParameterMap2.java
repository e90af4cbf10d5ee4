package fr.pcsoft.wdjava.agenda;

import java.util.ArrayList;
import java.util.List;

/**
 * Paramètres modifiables d'une ligne de contenu, tels qu'ils sont lus ou écrits ; les valeurs données sans nom (forme
 * "TEL;HOME:") sont rangées sous le nom null.
 */
final class ParameterMap2 extends ParameterMap
{
	ParameterMap2()
	{
	}

	/**
	 * Ajoute une valeur au paramètre.
	 */
	public final void put(String nom, String valeur)
	{
		String cle = normaliser(nom);
		List<String> valeurs = parametres.get(cle);
		if (valeurs == null)
		{
			valeurs = new ArrayList<String>();
			parametres.put(cle, valeurs);
		}
		valeurs.add(valeur);
	}

	/**
	 * Retire le paramètre et toutes ses valeurs.
	 */
	public final void remove(String nom)
	{
		parametres.remove(normaliser(nom));
	}

	/**
	 * Copie des paramètres passée aux propriétés créées.
	 */
	public final ParameterMap toParameterMap()
	{
		ParameterMap copie = new ParameterMap();
		copyTo(copie);
		return copie;
	}
}

package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Variable de type Enregistrement : copie des valeurs des rubriques d'un fichier.
 */
public class WDEnregistrement extends WDObjet
{
	private final LinkedHashMap<String, WDObjet> valeurs = new LinkedHashMap<String, WDObjet>();
	private Object[] buffer = new Object[0];

	public WDEnregistrement()
	{
	}

	/**
	 * Valeurs brutes de l'enregistrement, dans l'ordre des rubriques.
	 */
	public Object[] getBuffer()
	{
		return buffer;
	}

	/**
	 * Copie l'enregistrement dans les rubriques de même nom du fichier.
	 */
	public void loadFrom(ClauseParser fichier)
	{
		for (Iterator<String> it = valeurs.keySet().iterator(); it.hasNext();)
		{
			String nom = it.next();
			HFField rubrique = fichier.getField(nom);
			if (rubrique != null)
			{
				rubrique.setValeur(valeurs.get(nom));
			}
		}
	}

	/**
	 * Copie les valeurs courantes des rubriques du fichier dans l'enregistrement.
	 */
	public void copyFrom(ClauseParser fichier)
	{
		valeurs.clear();
		buffer = new Object[fichier.getFieldMap().size()];
		int i = 0;
		for (HFField rubrique : fichier.getFieldMap().values())
		{
			WDObjet valeur = rubrique.getValeur();
			valeurs.put(rubrique.getName(), valeur);
			buffer[i++] = rubrique.getValue();
		}
	}

	@Override
	public WDObjet getElement(String nom, boolean avecErreur)
	{
		WDObjet valeur = valeurs.get(nom);
		if (valeur == null)
		{
			valeur = new WDChaine();
			valeurs.put(nom, valeur);
		}
		return valeur;
	}
}

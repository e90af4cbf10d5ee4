package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.core.WDObjet;

import java.util.ArrayList;
import java.util.List;

/**
 * Enchaînement d'impression d'états (iEnchaînementAjoute, iEnchaînementImprime) : les états ajoutés, avec leurs
 * paramètres, sont imprimés l'un après l'autre dans l'ordre d'ajout, puis l'enchaînement est vidé.
 */
public final class WDEnchainementEtat
{
	private static WDEnchainementEtat instance = null;

	private final List<WDEtat> etats = new ArrayList<WDEtat>();
	private final List<WDObjet[]> parametres = new ArrayList<WDObjet[]>();

	private WDEnchainementEtat()
	{
	}

	public static synchronized WDEnchainementEtat getInstance()
	{
		if (instance == null)
		{
			instance = new WDEnchainementEtat();
		}
		return instance;
	}

	/**
	 * Ajoute un état (et ses paramètres) à la fin de l'enchaînement.
	 */
	public synchronized void add(WDEtat etat, WDObjet... parametresEtat)
	{
		if (etat != null)
		{
			etats.add(etat);
			parametres.add(parametresEtat != null ? parametresEtat : new WDObjet[0]);
		}
	}

	/**
	 * Imprime les états de l'enchaînement dans l'ordre d'ajout ; l'enchaînement est vide ensuite.
	 */
	public void print()
	{
		final List<WDEtat> aImprimer;
		final List<WDObjet[]> parametresAImprimer;
		synchronized (this)
		{
			aImprimer = new ArrayList<WDEtat>(etats);
			parametresAImprimer = new ArrayList<WDObjet[]>(parametres);
			etats.clear();
			parametres.clear();
		}
		for (int i = 0; i < aImprimer.size(); i++)
		{
			aImprimer.get(i).print(parametresAImprimer.get(i));
		}
	}
}

package fr.pcsoft.wdjava.core.parcours.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hyperfile.ClauseParser;
import fr.pcsoft.wdjava.database.hyperfile.HFField;

/**
 * Parcours d'un fichier de données ou d'une requête (POUR TOUT) sur une rubrique de parcours,
 * éventuellement restreint à une valeur (fourchette) et à un nombre d'enregistrements.
 */
public class WDParcoursFichier implements IWDParcours
{
	private final ClauseParser fichier;
	private final HFField rubrique;
	private final boolean avant;
	private final WDChaine valeurRecherchee;
	private final int maxEnregistrements;

	private int index = 0;
	private boolean demarre = false;
	private boolean termine = false;

	private WDParcoursFichier(ClauseParser fichier, HFField rubrique, WDChaine valeurRecherchee, int maxEnregistrements, boolean avant)
	{
		this.fichier = fichier;
		this.rubrique = rubrique != null ? rubrique : (fichier != null ? fichier.getRubriqueCourante() : null);
		this.valeurRecherchee = valeurRecherchee;
		this.maxEnregistrements = maxEnregistrements;
		this.avant = avant;
	}

	/**
	 * Parcours de tous les enregistrements, du premier au dernier si avant est vrai.
	 */
	public static WDParcoursFichier pourTout(ClauseParser fichier, HFField rubrique, boolean avant)
	{
		return new WDParcoursFichier(fichier, rubrique, null, -1, avant);
	}

	/**
	 * Parcours de tous les enregistrements sur la rubrique donnée (ou son nom, null : la rubrique courante).
	 */
	public static WDParcoursFichier pourTout(ClauseParser fichier, WDObjet rubrique, boolean avant)
	{
		final HFField rubriqueParcours = rubrique instanceof HFField ? (HFField) rubrique
				: (rubrique != null && fichier != null ? fichier.findRubrique(rubrique.getString()) : null);
		return new WDParcoursFichier(fichier, rubriqueParcours, null, -1, avant);
	}

	/**
	 * Parcours des enregistrements dont la rubrique vaut la valeur recherchée (au plus max, -1 : tous).
	 */
	public static WDParcoursFichier pourTout(ClauseParser fichier, HFField rubrique, WDChaine valeur, int max, boolean inverse)
	{
		return new WDParcoursFichier(fichier, rubrique, valeur, max, !inverse);
	}

	/**
	 * Lit le premier enregistrement du parcours.
	 */
	public boolean start()
	{
		demarre = true;
		termine = false;
		index = 0;
		boolean ok;
		if (valeurRecherchee != null && !valeurRecherchee.getString().equals(""))
		{
			ok = fichier.applyFilter(rubrique, valeurRecherchee, avant, true, 0L);
		}
		else
		{
			ok = fichier.readRubrique(rubrique, avant, true, 0L);
		}
		return suivantTrouve(ok);
	}

	private boolean suivantTrouve(boolean ok)
	{
		if (!ok || !fichier.isEnd() || (maxEnregistrements >= 0 && index >= maxEnregistrements))
		{
			termine = true;
			return false;
		}
		index++;
		return true;
	}

	@Override
	public boolean testParcours()
	{
		if (termine || fichier == null || rubrique == null)
		{
			return false;
		}
		if (!demarre)
		{
			return start();
		}
		return suivantTrouve(fichier.fetch(rubrique, true, true, 1L, 1L));
	}

	@Override
	public void finParcours()
	{
		termine = true;
	}

	@Override
	public void reset()
	{
		demarre = false;
		termine = false;
		index = 0;
	}

	@Override
	public void release()
	{
		finParcours();
	}

	@Override
	public WDObjet getSource()
	{
		return fichier;
	}

	@Override
	public int getIndex()
	{
		return index;
	}

	@Override
	public WDObjet getVariableParcours()
	{
		return fichier;
	}

	@Override
	public Object getElementCourant()
	{
		return fichier.getValeurs();
	}
}

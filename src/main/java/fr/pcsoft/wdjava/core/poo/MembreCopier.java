package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Listener;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Recopie chaque membre visité (de l'objet source) dans le membre de même nom de l'objet destination.
 */
class MembreCopier implements Listener<WDClasse.Membre>
{
	final WDClasse destination;
	final boolean duplication;

	/**
	 * @param duplication les classes diffèrent : seuls les membres de même nom WL sont recopiés
	 */
	MembreCopier(WDClasse destination, boolean duplication)
	{
		this.destination = destination;
		this.duplication = duplication;
	}

	@Override
	public void onChanged(WDClasse.Membre membre)
	{
		if (membre.m_refMembre == null)
		{
			return;
		}
		final String nom = duplication && membre.m_strNomMembreWL != null ? membre.m_strNomMembreWL : membre.m_strNomMembre;
		final WDObjet cible = destination.getMembreByName(StringUtils.normaliserNom(nom.toLowerCase()));
		if (cible != null)
		{
			cible.setValeur(membre.m_refMembre);
		}
	}
}

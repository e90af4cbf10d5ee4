package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Listener;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.FichierHF;
import fr.pcsoft.wdjava.database.hyperfile.HFField;

/**
 * Lie chaque membre visité à la rubrique du fichier de même nom (nom de mapping s'il en a un) :
 * la valeur est lue depuis la rubrique ou y est écrite.
 */
class Element2 implements Listener<WDClasse.Membre>
{
	final WDClasse owner;
	final FichierHF fichier;
	final boolean depuisFichier;

	/**
	 * @param depuisFichier vrai : les membres prennent la valeur des rubriques ; faux : les rubriques prennent la
	 *            valeur des membres
	 */
	Element2(WDClasse owner, FichierHF fichier, boolean depuisFichier)
	{
		this.owner = owner;
		this.fichier = fichier;
		this.depuisFichier = depuisFichier;
	}

	@Override
	public void onChanged(WDClasse.Membre membre)
	{
		if (membre.m_refMembre == null)
		{
			return;
		}
		final String nom = !StringUtils.isEmpty(membre.m_strMapping) ? membre.m_strMapping
				: (membre.m_strNomMembreWL != null ? membre.m_strNomMembreWL : membre.m_strNomMembre);
		final HFField rubrique = fichier.getField(nom);
		if (rubrique != null)
		{
			if (depuisFichier)
			{
				membre.m_refMembre.setValeur(((WDObjet) rubrique).getValeur());
			}
			else
			{
				((WDObjet) rubrique).setValeur(membre.m_refMembre);
			}
		}
	}
}

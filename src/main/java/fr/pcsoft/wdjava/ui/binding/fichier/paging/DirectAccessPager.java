package fr.pcsoft.wdjava.ui.binding.fichier.paging;

import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.paging.HfPager;

/**
 * Gestionnaire de pages d'une liste en accès direct à son fichier.
 */
public class DirectAccessPager extends HfPager
{
	public DirectAccessPager(ChampControl control)
	{
		super(control);
	}
}

package fr.pcsoft.wdjava.ui.binding.fichier.direct;

import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.paging.HfPager;

/**
 * Gestionnaire de la liaison d'une zone répétée en accès direct à son fichier.
 */
public class FileBindingManager extends HfPager
{
	public FileBindingManager(ChampControl control)
	{
		super(control);
	}
}

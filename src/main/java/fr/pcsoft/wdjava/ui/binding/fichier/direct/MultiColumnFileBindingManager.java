package fr.pcsoft.wdjava.ui.binding.fichier.direct;

import fr.pcsoft.wdjava.ui.champs.ChampControl;

/**
 * Gestionnaire de la liaison en accès direct d'une zone répétée affichée sur plusieurs colonnes.
 */
public class MultiColumnFileBindingManager extends FileBindingManager
{
	public MultiColumnFileBindingManager(ChampControl control)
	{
		super(control);
	}
}

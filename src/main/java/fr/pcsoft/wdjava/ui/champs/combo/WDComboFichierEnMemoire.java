package fr.pcsoft.wdjava.ui.champs.combo;

import fr.pcsoft.wdjava.ui.paging.ModelPager;

/**
 * Version du combo {@link WDCombo} liée à un fichier en mémoire.
 *
 */
public class WDComboFichierEnMemoire extends WDCombo
{
	@Override
	protected void createBindingManager() {
		bindingManager=new ModelPager(this);	
	}
}

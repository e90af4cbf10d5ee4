package fr.pcsoft.wdjava.ui.champs.combo;

import fr.pcsoft.wdjava.ui.paging.ModelPager;

/**
 * Version du combo {@link WDCombo} liée à un fichier en accès direct.
 *
 */
public class WDComboFichierAccesDirect extends WDCombo {

	@Override
	protected void createBindingManager() {
		bindingManager=new ModelPager(this);	
	}
}

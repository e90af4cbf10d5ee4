/*
 * Repeated zone whose rows come from direct file access: createBindingManager picks the
 * multi-column file binding manager in multi-column mode, and the single FileBindingManager
 * otherwise.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.ui.binding.fichier.direct.FileBindingManager;
import fr.pcsoft.wdjava.ui.binding.fichier.direct.MultiColumnFileBindingManager;

public class WDZoneRepeteeFichierAccesDirect extends WDZoneRepetee {
	public WDZoneRepeteeFichierAccesDirect() {
		super();
	}

	@Override
	protected void createBindingManager() {
		if( isModeMultiColonne() ) {
			bindingManager = new MultiColumnFileBindingManager(WDZoneRepeteeFichierAccesDirect.this);
		}
		else {
			bindingManager = new FileBindingManager(WDZoneRepeteeFichierAccesDirect.this);
		}
	}
}

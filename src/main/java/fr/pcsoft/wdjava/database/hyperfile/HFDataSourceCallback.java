/*
 * Wraps the first callback argument in a WDSourceDonnees before handing the call on to
 * WDCallbackHF, so the callback receives a data source object instead of the raw value.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.types.database.WDSourceDonnees;

/**
 * Callback encapsulant le premier paramètre dans un objet {@link WDSourceDonnees}
 * 
 */
final class HFDataSourceCallback extends WDCallbackHF {

	HFDataSourceCallback(WDCallback pCall,WDHF_Contexte pContext) {
		super(pCall,pContext);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected WDObjet invoke(int pCode, WDBaseException pErreur, WDObjet... params) {
		// With no arguments, nothing is wrapped and the call passes straight through.
		if(params.length>0){
			WDSourceDonnees vSource = new WDSourceDonnees();
			vSource.setValeur(params[0]);
			// Replaces the element in the caller's array itself. Any caller holding that array
			// afterwards sees the wrapper, not the original value.
			params[0] = vSource;
		}
		return super.invoke(pCode,pErreur,params);
	}
}

/*
 * Declares access to an element's HFSessionContext and a callback that receives a newly created
 * context.
 */
package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.database.hyperfile.HFSessionContext;

public abstract interface IWDEnsembleElement {

	public abstract HFSessionContext getHFContext();
	
	public abstract void onCreateHFContext(HFSessionContext poIHFContext);
}

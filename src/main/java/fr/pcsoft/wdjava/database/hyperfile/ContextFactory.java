/*
 * Makes a new WDHF_Contexte on each create call, with nothing shared between calls.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.context.ContexteFactory;

final class ContextFactory implements ContexteFactory<WDHF_Contexte> {
	@Override
	public WDHF_Contexte create() {
		return new WDHF_Contexte();
	}
}

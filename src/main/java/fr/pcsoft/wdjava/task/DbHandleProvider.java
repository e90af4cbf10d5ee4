/*
 * Abstraction for anything that can supply an HFSessionContext database session.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.database.hyperfile.HFSessionContext;

public interface DbHandleProvider
{

	public HFSessionContext getDbHandle();
}

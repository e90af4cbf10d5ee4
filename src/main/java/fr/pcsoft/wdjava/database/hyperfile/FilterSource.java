/*
 * Declares an empty interface with no members, so implementing it adds no methods.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.types.database.DataSourceBase;
import fr.pcsoft.wdjava.core.types.database.ElementDonnee;

public interface FilterSource
{
}

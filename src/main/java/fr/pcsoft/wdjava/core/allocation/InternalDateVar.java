/*
 * Internal-variable WDDate left at the value set by its no-argument constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDDate;

/**
 * Instance interne de WDDate.
 */
final class InternalDateVar extends WDDate
{
	@Override public boolean isVariableInterne() { return true; }
}

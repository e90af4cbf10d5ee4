/*
 * Default-constructed WDDateHeure that always reports itself as an internal variable.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDDateHeure;

/**
 * Instance interne de WDDateHeure.
 */
final class InternalDateHeure extends WDDateHeure
{	
	@Override public boolean isVariableInterne() { return true; }
}

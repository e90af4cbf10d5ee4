/*
 * Internal-variable WDHeure left at the value set by its no-argument constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDHeure;

/**
 * Instance interne de WDHeure.
 */
final class InternalHeureVar extends WDHeure
{
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Internal-variable WDEntier8 left at the value set by its no-argument constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDEntier8;

/**
 * Instance interne de WDEntier8.
 */
final class InternalEntier8Var extends WDEntier8
{
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Internal-variable WDEntier4 left at the value set by its no-argument constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Instance interne de WDEntier4.
 */
final class InternalEntier4Var extends WDEntier4
{
	@Override public boolean isVariableInterne() { return true; }
}

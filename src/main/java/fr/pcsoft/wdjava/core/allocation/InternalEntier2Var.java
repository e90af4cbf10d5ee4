/*
 * Internal-variable WDEntier2 left at the value set by its no-argument constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDEntier2;

/**
 * Instance interne de WDEntier2.
 */
final class InternalEntier2Var extends WDEntier2
{
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Default-constructed WDProcedure that always reports itself as an internal variable.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDProcedure;

/**
 * Instance interne de WDProcedure.
 */
final class InternalProcedure extends WDProcedure
{
	@Override public boolean isVariableInterne() { return true; }
}

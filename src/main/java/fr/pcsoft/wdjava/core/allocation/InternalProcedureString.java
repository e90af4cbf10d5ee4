/*
 * WDProcedure built from a String passed to its script constructor and always reported as an
 * internal variable.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDProcedure;

/**
 * Instance interne de WDProcedure.
 */
final class InternalProcedureString extends WDProcedure
{
	InternalProcedureString(final String p_script) { super( p_script ); }
	@Override public boolean isVariableInterne() { return true; }
}

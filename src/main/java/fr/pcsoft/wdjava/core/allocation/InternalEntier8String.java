/*
 * Internal-variable WDEntier8 initialised from its text form through the WDEntier8(String)
 * constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDEntier8;

/**
 * Instance interne de WDEntier8.
 */
final class InternalEntier8String extends WDEntier8
{
	InternalEntier8String(final String p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Internal-variable WDEntier4 initialised from its text form through the WDEntier4(String)
 * constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Instance interne de WDEntier4.
 */
final class InternalEntier4String extends WDEntier4
{
	InternalEntier4String(final String p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

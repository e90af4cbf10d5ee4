/*
 * Internal-variable WDEntier2 initialised from its text form through the WDEntier2(String)
 * constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDEntier2;

/**
 * Instance interne de WDEntier2.
 */
final class InternalEntier2String extends WDEntier2
{
	InternalEntier2String(final String p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

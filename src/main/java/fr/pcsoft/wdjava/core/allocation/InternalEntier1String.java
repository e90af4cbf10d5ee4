/*
 * Internal-variable WDEntier1 initialised from its text form through the WDEntier1(String)
 * constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDEntier1;

/**
 * Instance interne de WDEntier1.
 */
final class InternalEntier1String extends WDEntier1
{
	InternalEntier1String(final String p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

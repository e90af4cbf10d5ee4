/*
 * Internal-variable WDBuffer created empty, then filled from a string through setValeur.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDBuffer;

/**
 * Instance interne de WDBuffer.
 */
final class InternalCleString extends WDBuffer
{
	InternalCleString(final String p_valeur) { super(); setValeur(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Internal-variable WDChaineU initialised from a Java string through the single-string WDChaineU
 * constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaineU;

/**
 * Instance interne de WDChaineU.
 */
final class InternalChaineUFromString extends WDChaineU
{
	InternalChaineUFromString(final String p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Internal-variable WDChaineU built from raw bytes passed unchanged to the WDChaineU constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaineU;

/**
 * Instance interne de WDChaineU.
 */
final class InternalChaineUFromBytes extends WDChaineU
{
	InternalChaineUFromBytes(final byte[] p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

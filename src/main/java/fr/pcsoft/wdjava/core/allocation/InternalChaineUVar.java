/*
 * Internal-variable WDChaineU left at the value set by its no-argument constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaineU;

/**
 * Instance interne de WDChaineU.
 */
final class InternalChaineUVar extends WDChaineU
{
	@Override public boolean isVariableInterne() { return true; }
}

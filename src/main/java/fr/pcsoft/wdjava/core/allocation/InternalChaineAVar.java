/*
 * Internal-variable WDChaineA left at the value set by its no-argument constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaineA;

/**
 * Instance interne de WDChaineA.
 */
final class InternalChaineAVar extends WDChaineA
{
	@Override public boolean isVariableInterne() { return true; }
}

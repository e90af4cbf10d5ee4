/*
 * Internal-variable WDNumerique left at the value set by its no-argument constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDNumerique;

/**
 * Instance interne de WDNumerique.
 */
final class InternalNumeriqueVar extends WDNumerique
{
	@Override public boolean isVariableInterne() { return true; }
}

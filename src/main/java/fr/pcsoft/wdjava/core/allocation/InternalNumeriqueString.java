/*
 * Internal-variable WDNumerique initialised from its text form through the WDNumerique(String)
 * constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDNumerique;

/**
 * Instance interne de WDNumerique.
 */
final class InternalNumeriqueString extends WDNumerique
{
	InternalNumeriqueString(final String p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

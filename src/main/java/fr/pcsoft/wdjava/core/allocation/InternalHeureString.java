/*
 * Internal-variable WDHeure initialised from its text form through the WDHeure(String)
 * constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDHeure;

/**
 * Instance interne de WDHeure.
 */
final class InternalHeureString extends WDHeure
{
	InternalHeureString(final String p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Internal-variable WDChaine, not WDChaineA or WDChaineU, initialised from a Java string.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaine;

/**
 * Instance interne de WDChaine.
 */
final class InternalChaineDefault extends WDChaine
{
	InternalChaineDefault(final String p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Internal-variable WDChaineA initialised from a Java string through the single-string WDChaineA
 * constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaineA;

/**
 * Instance interne de WDChaineA.
 */
final class InternalChaineContexte extends WDChaineA
{
	InternalChaineContexte(final String p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

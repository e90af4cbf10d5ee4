/*
 * Internal-variable WDChaineA built from a Java string and a charset name, both passed to
 * WDChaineA.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDChaineA;

/**
 * Instance interne de WDChaineA.
 */
final class InternalChaineAFromString extends WDChaineA
{
	InternalChaineAFromString(final String p_valeur, final String p_charset) { super(p_valeur, p_charset); }
	@Override public boolean isVariableInterne() { return true; }
}

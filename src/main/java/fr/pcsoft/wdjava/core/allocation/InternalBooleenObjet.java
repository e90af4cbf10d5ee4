/*
 * Internal-variable WDBooleen whose value is the getBoolean reading of another object at
 * construction.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;

/**
 * Instance interne de WDBooleen.
 */
final class InternalBooleenObjet extends WDBooleen
{
	/**
	 * Null p_valeur throws NullPointerException.
	 */
	InternalBooleenObjet(final WDObjet p_valeur) { super(p_valeur.getBoolean()); }
	@Override public boolean isVariableInterne() { return true; }
}

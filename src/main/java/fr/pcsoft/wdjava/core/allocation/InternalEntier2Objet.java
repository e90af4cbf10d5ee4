/*
 * Internal-variable WDEntier2 built from the getInt value of another object.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier2;

/**
 * Instance interne de WDEntier2.
 */
final class InternalEntier2Objet extends WDEntier2
{
	/**
	 * Null p_valeur throws NullPointerException.
	 */
	InternalEntier2Objet(final WDObjet p_valeur) { super(p_valeur.getInt()); }
	@Override public boolean isVariableInterne() { return true; }
}

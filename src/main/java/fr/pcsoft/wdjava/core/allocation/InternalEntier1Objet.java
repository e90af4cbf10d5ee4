/*
 * Internal-variable WDEntier1 built from the getInt value of another object.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier1;

/**
 * Instance interne de WDEntier1.
 */
final class InternalEntier1Objet extends WDEntier1
{
	/**
	 * Null p_valeur throws NullPointerException.
	 */
	InternalEntier1Objet(final WDObjet p_valeur) { super(p_valeur.getInt()); }
	@Override public boolean isVariableInterne() { return true; }
}

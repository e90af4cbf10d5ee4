/*
 * Internal-variable WDBuffer filled with the getDonneeBinaire data of another object.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;

/**
 * Instance interne de WDBuffer.
 */
final class InternalCleObjet extends WDBuffer
{
	/**
	 * Null p_valeur throws NullPointerException.
	 */
	InternalCleObjet(final WDObjet p_valeur) { super(p_valeur.getDonneeBinaire()); }
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Internal-variable WDUUID256 built from a Digest256 passed to the WDUUID256 constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.Digest256;
import fr.pcsoft.wdjava.core.types.WDUUID256;

/**
 * Instance interne de WDUUID256.
 */
final class InternalUUID256Objet extends WDUUID256
{
	InternalUUID256Objet(final Digest256 p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

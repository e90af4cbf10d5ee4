/*
 * Internal-variable WDUUID256 left at the value set by its no-argument constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDUUID256;

/**
 * Instance interne de WDUUID256.
 */
final class InternalUUID256Var extends WDUUID256
{
	@Override public boolean isVariableInterne() { return true; }
}

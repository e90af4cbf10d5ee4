/*
 * Internal-variable WDUUID left at the value set by its no-argument constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDUUID;

/**
 * Instance interne de WDUUID.
 */
final class InternalUUIDVar extends WDUUID
{
	@Override public boolean isVariableInterne() { return true; }
}

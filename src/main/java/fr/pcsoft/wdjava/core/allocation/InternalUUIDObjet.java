/*
 * Internal-variable WDUUID built from a java.util.UUID passed to the WDUUID constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDUUID;

import java.util.UUID;

/**
 * Instance interne de WDUUID.
 */
final class InternalUUIDObjet extends WDUUID
{
	InternalUUIDObjet(final UUID p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

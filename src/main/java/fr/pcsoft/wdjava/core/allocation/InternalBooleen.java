/*
 * Boolean value built from a given boolean and always reported as an internal variable.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDBooleen;

/**
 * Instance interne de WDBooleen.
 */
final class InternalBooleen extends WDBooleen
{
	InternalBooleen(final boolean i) { super( i); }
	@Override public boolean isVariableInterne() { return true; }
}

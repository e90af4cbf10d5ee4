/*
 * Default-constructed WDBooleen that always reports itself as an internal variable.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDBooleen;

/**
 * Instance interne de WDBooleen.
 */
final class InternalBooleenDefault extends WDBooleen
{
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Default-constructed WDEntier1 that always reports itself as an internal variable.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDEntier1;

/**
 * Instance interne de WDEntier1.
 */
final class InternalEntier1 extends WDEntier1
{
	@Override public boolean isVariableInterne() { return true; }
}

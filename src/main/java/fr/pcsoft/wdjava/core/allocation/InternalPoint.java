/*
 * Default-constructed WDPoint that always reports itself as an internal variable.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDPoint;

/**
 * Instance interne de WDPoint.
 */
final class InternalPoint extends WDPoint
{	
	@Override public boolean isVariableInterne() { return true; }
}

package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDRectangle;

/**
 * Instance interne de WDRectangle.
 */
final class InternalRectangle extends WDRectangle
{
	@Override public boolean isVariableInterne() { return true; }
}

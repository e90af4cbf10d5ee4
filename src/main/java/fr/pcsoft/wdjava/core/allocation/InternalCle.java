/*
 * Internal-variable WDBuffer left at the value set by its no-argument constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDBuffer;

/**
 * Instance interne de WDBuffer.
 */
final class InternalCle extends WDBuffer
{
	@Override public boolean isVariableInterne() { return true; }
}

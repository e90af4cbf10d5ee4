/*
 * Internal-variable WDBuffer holding the given byte array, passed straight to the WDBuffer
 * constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDBuffer;

/**
 * Instance interne de WDBuffer.
 */
final class InternalBufferBytes extends WDBuffer
{
	InternalBufferBytes(final byte[] p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

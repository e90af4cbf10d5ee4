/*
 * Internal-variable WDBooleen built from text through ValueConverter.toBoolean.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.types.WDBooleen;

/**
 * Instance interne de WDBooleen.
 */
final class InternalBooleenString extends WDBooleen
{
	/**
	 * Converted once; the string itself is not kept.
	 */
	InternalBooleenString(final String p_valeur) { super(ValueConverter.toBoolean(p_valeur)); }
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Internal-variable WDReel initialised from its text form through the WDReel(String) constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDReel;

/**
 * Instance interne de WDReel.
 */
final class InternalReelString extends WDReel
{
	InternalReelString(final String p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Internal-variable WDReel left at the value set by its no-argument constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDReel;

/**
 * Instance interne de WDReel.
 */
final class InternalReelVar extends WDReel
{
	@Override public boolean isVariableInterne() { return true; }
}

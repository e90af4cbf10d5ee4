/*
 * Internal-variable WDReel taking its value from another object through the WDReel(WDObjet)
 * constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDReel;

/**
 * Instance interne de WDReel.
 */
final class InternalReelObjet extends WDReel
{
	InternalReelObjet(final WDObjet p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Internal-variable WDEntier4 taking its value from another object through the WDEntier4(WDObjet)
 * constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Instance interne de WDEntier4.
 */
final class InternalEntier4Objet extends WDEntier4
{
	InternalEntier4Objet(final WDObjet p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

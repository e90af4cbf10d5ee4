/*
 * Internal-variable WDEntier8 taking its value from another object through the WDEntier8(WDObjet)
 * constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier8;

/**
 * Instance interne de WDEntier8.
 */
final class InternalEntier8Objet extends WDEntier8
{
	InternalEntier8Objet(final WDObjet p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

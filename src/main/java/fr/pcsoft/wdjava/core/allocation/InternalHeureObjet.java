/*
 * Internal-variable WDHeure taking its value from another object through the WDHeure(WDObjet)
 * constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDHeure;

/**
 * Instance interne de WDHeure.
 */
final class InternalHeureObjet extends WDHeure
{
	InternalHeureObjet(final WDObjet p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

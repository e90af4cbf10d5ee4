/*
 * Internal-variable WDNumerique taking its value from another object through the
 * WDNumerique(WDObjet) constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDNumerique;

/**
 * Instance interne de WDNumerique.
 */
final class InternalNumeriqueObjet extends WDNumerique
{
	InternalNumeriqueObjet(final WDObjet p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Internal-variable WDChaineU taking its value from another WLangage object through the
 * WDChaineU(WDObjet) constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;

/**
 * Instance interne de WDChaineU.
 */
final class InternalChaineUObjet extends WDChaineU
{
	InternalChaineUObjet(final WDObjet p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

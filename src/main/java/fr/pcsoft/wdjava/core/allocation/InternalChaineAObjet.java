/*
 * Internal-variable WDChaineA taking its value from another WLangage object through the
 * WDChaineA(WDObjet) constructor.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineA;

/**
 * Instance interne de WDChaineA.
 */
final class InternalChaineAObjet extends WDChaineA
{
	InternalChaineAObjet(final WDObjet p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

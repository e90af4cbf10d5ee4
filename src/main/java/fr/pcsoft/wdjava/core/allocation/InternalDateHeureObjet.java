/*
 * Date-time built from another WDObjet's value and always reported as an internal variable through
 * isVariableInterne.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

/**
 * Instance interne de WDDateHeure.
 */
final class InternalDateHeureObjet extends WDDateHeure
{	
	InternalDateHeureObjet(WDObjet p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

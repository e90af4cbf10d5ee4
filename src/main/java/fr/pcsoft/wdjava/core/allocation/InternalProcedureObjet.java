/*
 * WDProcedure built from another WDObjet and always reported as an internal variable by
 * isVariableInterne.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDProcedure;

/**
 * Instance interne de WDProcedure.
 */
final class InternalProcedureObjet extends WDProcedure
{
	InternalProcedureObjet(final WDObjet p_objet) { super( p_objet ); }
	@Override public boolean isVariableInterne() { return true; }
}

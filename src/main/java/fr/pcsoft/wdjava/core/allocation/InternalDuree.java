/*
 * Duration built from another WDObjet's value and always reported as an internal variable by
 * isVariableInterne.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDuree;

/**
 * Instance interne de WDDuree.
 */
final class InternalDuree extends WDDuree
{
	InternalDuree(final WDObjet p_value_ ) { super(p_value_); }	
	@Override public boolean isVariableInterne() { return true; }
}

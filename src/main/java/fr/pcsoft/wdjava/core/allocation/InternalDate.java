/*
 * Date built from another WDObjet's value and always reported as an internal variable by
 * isVariableInterne.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDate;

/**
 * Instance interne de WDDate.
 */
final class InternalDate extends WDDate
{
	InternalDate(final WDObjet p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

/*
 * Date-time built from a String value and always reported as an internal variable by
 * isVariableInterne.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDDateHeure;

/**
 * Instance interne de WDDateHeure.
 */
final class InternalDateHeureString extends WDDateHeure
{	
	InternalDateHeureString(String p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

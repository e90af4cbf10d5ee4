/*
 * WDMonetaire built from a String value and always reported as an internal variable by
 * isVariableInterne.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.types.WDMonetaire;

/**
 * Instance interne de WDMonetaire.
 */
final class InternalMonetaire extends WDMonetaire
{	
	InternalMonetaire(final String p_valeur) { super(p_valeur); }
	@Override public boolean isVariableInterne() { return true; }
}

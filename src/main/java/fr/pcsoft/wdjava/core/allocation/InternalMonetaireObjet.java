/*
 * WDMonetaire built from another WDObjet's value and always reported as an internal variable by
 * isVariableInterne.
 */
package fr.pcsoft.wdjava.core.allocation;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDMonetaire;

/**
 * Instance interne de WDMonetaire.
 */
final class InternalMonetaireObjet extends WDMonetaire
{	
	InternalMonetaireObjet(final  WDObjet objet) { super(objet); }
	@Override public boolean isVariableInterne() { return true; }
}

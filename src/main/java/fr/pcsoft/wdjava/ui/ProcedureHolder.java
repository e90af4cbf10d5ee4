package fr.pcsoft.wdjava.ui;

import java.util.Map;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContexteBase;
import fr.pcsoft.wdjava.core.types.WDProcedure;

/**
 * Élément d'interface qui porte des procédures locales et du pcode exécuté après elles.
 */
public abstract class ProcedureHolder extends UIElement
{
	/**
	 * Procédures locales, par identifiant (null sans procédure locale)
	 */
	protected Map<Integer, WDProcedure> fProcedures = null;

	/**
	 * Exécute le traitement de l'élément qui correspond au contexte.
	 */
	public WDObjet executerPCode(ContexteBase contexte, WDObjet[] parametres)
	{
		return executerTraitement(contexte.getId(), parametres);
	}
}

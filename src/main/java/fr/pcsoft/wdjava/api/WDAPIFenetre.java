package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.ModeOuverture;

/**
 * Fonctions API de la catégorie Fenêtre.
 */
public class WDAPIFenetre extends WDAPIFenetre_Commun
{
	/**
	 * Ferme toutes les fenêtres ouvertes puis ouvre la fenêtre indiquée (non modale).<br>
	 * Utilisée sur une fenêtre déjà ouverte, la fenêtre est rouverte.
	 *
	 * @param fenetre fenêtre à ouvrir
	 * @param parametres paramètres passés à la fenêtre
	 */
	public static void utilise(FenetreComponent fenetre, WDObjet... parametres)
	{
		WDContexte contexte = ContextRegistry.openContextDefault("Utilise");
		try
		{
			ApplicationRuntime.getInstance().closeOpenWindows(false, null);
			fenetre.ouvre(ModeOuverture.NON_MODALE, parametres);
		}
		finally
		{
			contexte.release();
		}
	}
}

package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Fonctions API de la machine virtuelle (langue d'exécution, exécution de traitements).
 */
public class WDAPIVM
{
	/**
	 * Change la langue d'exécution de l'application.<br>
	 * Si la langue n'est pas dans le projet, une langue équivalente ou la langue par défaut du projet est
	 * utilisée. Les écouteurs du lanceur sont prévenus du changement.
	 *
	 * @param langue identifiant de la langue
	 */
	public static void nation(int langue)
	{
		WDContexte contexte = ContextRegistry.openContextDefault("Nation");
		try
		{
			ApplicationRuntime app = ApplicationRuntime.getInstance();
			app.setLanguage(langue, true);
			app.notifyLanguageChanged(langue);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Exécute un traitement d'un élément (champ, fenêtre...).
	 *
	 * @param element élément dont le traitement est exécuté
	 * @param traitement code du traitement (17 : modification...)
	 * @return la valeur renvoyée par le traitement, null si l'élément n'a pas de traitements
	 */
	public static WDObjet executeTraitement(WDObjet element, int traitement)
	{
		WDContexte contexte = ContextRegistry.openContextDefault("ExécuteTraitement");
		try
		{
			UIElement elementUI = element != null ? element.checkType(UIElement.class) : null;
			return elementUI != null ? elementUI.appelPCode(traitement) : null;
		}
		finally
		{
			contexte.release();
		}
	}
}

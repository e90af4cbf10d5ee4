package fr.pcsoft.wdjava.core.application;

import java.util.Locale;

import fr.pcsoft.wdjava.core.utils.StringTable;

/**
 * Accès simplifié à l'application en cours d'exécution pour les modules (HyperFile, synthèse vocale...) :
 * langue d'exécution et écouteurs du cycle de vie de l'application.
 */
public final class ApplicationManager
{
	private static final ApplicationManager	instance	= new ApplicationManager();

	private ApplicationManager()
	{
	}

	public static ApplicationManager getInstance()
	{
		return instance;
	}

	/**
	 * @return le Locale de la langue d'exécution de l'application (Locale par défaut si la langue est
	 *         inconnue)
	 */
	public Locale getLanguage()
	{
		return StringTable.getLocale(ApplicationRuntime.getInstance().getLanguage(), 0);
	}

	/**
	 * Ajoute un écouteur du cycle de vie de l'application.
	 */
	public void addListener(LanceurCallbackAdapter ecouteur)
	{
		ApplicationRuntime.getInstance().addListener(ecouteur);
	}

	/**
	 * Ajoute un écouteur du cycle de vie de l'application, prévenu notamment de sa fin (fermeture des
	 * fenêtres).
	 */
	public void addWindow(LanceurCallbackAdapter ecouteur)
	{
		ApplicationRuntime.getInstance().addListener(ecouteur);
	}
}

package fr.pcsoft.wdjava.ui.theme;

import android.app.Activity;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Choix du thème Android de l'activité d'une fenêtre, avant la création de son contenu.
 */
public final class ThemeHelper
{
	private ThemeHelper()
	{
	}

	/**
	 * Applique à l'activité le thème AppCompat correspondant à la fenêtre : sombre pour un gabarit sombre
	 * ou en mode nuit (sauf si la fenêtre ignore le mode nuit), avec barre d'action si la fenêtre en a
	 * une.
	 */
	public static void applyTheme(Activity activite, WDFenetre fenetre)
	{
		boolean sombre = fenetre.isGabaritSombre()
				|| (!fenetre.isIgnoreModeNuit() && ApplicationRuntime.getInstance().isNightModeRequested());
		boolean barreAction = fenetre.isAvecActionBarExt();
		int theme;
		if (sombre)
		{
			theme = barreAction ? androidx.appcompat.R.style.Theme_AppCompat : androidx.appcompat.R.style.Theme_AppCompat_NoActionBar;
		}
		else
		{
			theme = barreAction ? androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar
					: androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar;
		}
		activite.setTheme(theme);
	}
}

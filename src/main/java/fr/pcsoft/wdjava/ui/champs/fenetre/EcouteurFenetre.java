package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Ecouteur des évènements d'une fenêtre : ouverture, activation (affichage), désactivation (masquage) et
 * fermeture.
 */
public interface EcouteurFenetre
{
	default void onWindowOpened(FenetreComponent fenetre)
	{
	}

	default void onWindowActivated(FenetreComponent fenetre)
	{
	}

	default void onWindowDeactivated(FenetreComponent fenetre)
	{
	}

	default void onWindowClosed(FenetreComponent fenetre)
	{
	}
}

package fr.pcsoft.wdjava.ui.champs.fenetre;

/**
 * Appui sur "Entrée" dans une fenêtre qui a un bouton par défaut : le clic du bouton est exécuté.
 */
class DefaultButtonTask implements Runnable
{
	final FenetreLayout	layout;

	DefaultButtonTask(FenetreLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public void run()
	{
		final WDFenetre fenetre = layout.fenetre;
		if (fenetre.defaultButton != null && !fenetre.defaultButton.isReleased() && fenetre.defaultButton._getEtat() == 0)
		{
			fenetre.defaultButton.appelPCode(18);
		}
	}
}

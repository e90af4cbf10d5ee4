/*
 * Runnable that runs window event 11, checking at run time that the window is still open and not
 * released.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

class OpenedFenetreNotifier implements Runnable {
	final WDFenetre fenetre;
	OpenedFenetreNotifier(WDFenetre fenetre)
	{
		super();
		this.fenetre=fenetre;
	}
	@Override
	public void run()
	{
		if (fenetre.estOuverte() && !fenetre.isReleased())
		{
			fenetre.appelPCode(11);
		}
	}
}

/*
 * Runnable that redraws the window unless it has been released by the time it runs.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

class FenetreRefresher implements Runnable{
	final WDFenetre win;
	FenetreRefresher(WDFenetre fenetre)
	{
		super();
		win=fenetre;
	}
	@Override
	public void run()
	{
		if (win.isReleased()) return;
		win.onRedraw();
	}
};

/*
 * Runnable that refreshes an internal window's UI. It checks at run time that the internal window
 * has not been released.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindow;

class WindowUiUpdater implements Runnable {

	final InternalWindow window;
	final WDFenetre fenetre;
	WindowUiUpdater(WDFenetre fenetre,InternalWindow window)
	{
		this.fenetre=fenetre;
		this.window=window;
	}
	@Override
	public void run()
	{
		if (!window.isReleased())
		{
			window.updateUI_WL();
		}
	}

}

/*
 * A Runnable that, when run, shows or hides the window's indeterminate progress bar, following the
 * flag fixed at construction.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

final class ProgressBarVisibilityTask implements Runnable
{
	final boolean visible;
	
	ProgressBarVisibilityTask(boolean visible)
	{
		this.visible = visible;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		WDFenetre.setIndeterminateProgressBarVisible(visible);
	}
}

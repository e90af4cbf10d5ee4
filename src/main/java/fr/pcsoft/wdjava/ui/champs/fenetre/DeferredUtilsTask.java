/*
 * Runnable that shows the soft keyboard through ViewUtils when run.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import fr.pcsoft.wdjava.ui.utils.ViewUtils;

class DeferredUtilsTask implements Runnable {

	DeferredUtilsTask(WDFenetre fenetre)
	{
		super();
		this.fenetre=fenetre;
	}
	final WDFenetre fenetre;
	
	@Override
	public void run()
	{
		ViewUtils.showSoftKeyboard();
	}

}

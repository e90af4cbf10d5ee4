/*
 * Captures a context, an error message and an error code when built and, when run, passes all
 * three unchanged to WDErreurManager.reportError.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;

final class ErrorReportTask implements Runnable
{
	/**
	 * The report uses this stored context, not whichever context is current when the task runs.
	 */
	final WDContexte contexte;
	final String strMessageErreur;
	final int nCodeErreur;
	
	ErrorReportTask(WDContexte contexte,String strMessageErreur, int nCodeErreur)
	{
		this.contexte = contexte;
		this.strMessageErreur = strMessageErreur;
		this.nCodeErreur = nCodeErreur;
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		WDErreurManager.reportError(contexte, strMessageErreur, nCodeErreur);
	}
}

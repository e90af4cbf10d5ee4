/*
 * Reports widget errors by logging each report's message. When the active window of the current
 * call context is a widget window, it also asks that window to display the error.
 */
package fr.pcsoft.wdjava.widget;

import android.util.Log;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.report.ErrorReportJson;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.dialogue.ConsoleMsgBoxManager;
import fr.pcsoft.wdjava.widget.ui.WDFenetreWidget;

public class WidgetErrorReporter extends ConsoleMsgBoxManager
{
	@Override
	public void reportError(ErrorReportJson pErreurWL)
	{
		Log.e("", pErreurWL.getMessage());
		
		FenetreComponent activite = WDAppelContexte.getContexte().getFenetreActive();
		if(activite != null && activite instanceof WDFenetreWidget)
		{
			((WDFenetreWidget)activite).afficherErreur(pErreurWL);
		}
	}
}

/*
 * Provides the dialog manager used when no interactive UI is available. Methods that would show a
 * prompt, picker, list or choice call AssertChecks.assertUnconditional with one of the
 * LOG_MESSAGES entries and return a neutral default. Methods that only display text print it, to
 * standard error or standard output depending on the method. MsgBoxManager.getInstance creates it
 * when the UI is disabled by default, or when the configured implementation cannot be created.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.report.ErrorReportJson;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

import java.io.File;

public class ConsoleMsgBoxManager extends MsgBoxManager
{
	/**
	 * Ten entries are built at class load through splitKeyChars and then decryptChars. Methods
	 * pick entries by index, and showChoice, exportFile, showYesNo, showNativeMessage and
	 * showNativeDialog all share index 0.
	 */
	private static final String[] LOG_MESSAGES = new String[]{decryptChars(splitKeyChars("")),decryptChars(splitKeyChars("")),decryptChars(splitKeyChars("")),decryptChars(splitKeyChars("")),decryptChars(splitKeyChars("")),decryptChars(splitKeyChars("")),decryptChars(splitKeyChars("")),decryptChars(splitKeyChars("")),decryptChars(splitKeyChars("")),decryptChars(splitKeyChars("")) };

	@Override
	public WDHeure promptTime(final WDHeure pHeureInitiale, final boolean p24h, final String pTitre)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[6]);
		// Callers get null rather than a time, so they must handle a missing answer.
		return null;
	}
	
	@Override
	public void reportError(ErrorReportJson pErrorJson)
	{
        // The report goes to standard error before terminate(false) is called, so reporting an
        // error ends the application after its text is printed.
        System.err.println(pErrorJson.toString());
        ApplicationRuntime.getInstance().terminate(false);
	}

	@Override
	public int showChoice(String pMessage, int pIndexBoutonDefaut, WDCallback pCallback, boolean pModal)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[0]);
		return 0;
	}
	
	@Override
	public int exportFile(final DialogFactory pFactory, final File pFichierSrc, final File pFichierDst)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[0]);
		return 0;
	}

	@Override
	public int showPicker(final String[] pElements)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[7]);
		// Returns RESULT_NONE-1, which is -1, below every valid element index 0..n-1.
		return MsgBoxManager.RESULT_NONE-1;
	}

	@Override
	protected void showAsync(String pMessage, WDCallback pCallback, boolean pModal)
	{
        // pCallback is not executed here, so nothing waiting on it receives a call.
        System.err.println(pMessage);		
	}

	@Override
	public boolean showYesNo(String pMessage, int pIndexBoutonDefaut, WDCallback pCallback, boolean pModal)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[0]);
		return false;
	}

	@Override
	protected int showNativeMessage(String pMessage, int pIndexBoutonDefaut, WDCallback pCallback, boolean pModal)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[0]);
		// Answers RESULT_NONE (0). showDialogInternal returns this for type 3 after the native
		// dialog reports FLAG_HANDLED.
		return MsgBoxManager.RESULT_NONE;
	}

	@Override
	protected void showLogMessage(String pMessage, WDCallback pCallback, boolean pModal)
	{
		// Goes to standard output, unlike showAsync and showLine, which use standard error.
		System.out.println(pMessage);
	}

	@Override
	public boolean confirmMessage(final int pIcone, final String pMessage)
	{
        System.err.println(pMessage);
        // The message is only printed, and the confirmation is always refused.
        return false;
	}

	@Override
	protected int showNativeDialog(int pType, String pMessage, int pIndexBouton, FenetreComponent pFenetre, WDCallback pCallback, boolean pModal)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[0]);
		// FLAG_HANDLED makes showDialogInternal take its fallbacks. Types 0 and ACTION_DEFAULT
		// reach showMessageWithCallback (stdout), type 1 reaches showAsync (stderr) and type 4
		// reaches showLogMessage (stdout); type 2 returns showChoice's 0, type 3 returns
		// showNativeMessage's 0 and type 5 returns 0 from showYesNo's false.
		return MsgBoxManager.FLAG_HANDLED;
	}

	@Override
	public String promptTextAlt(final DialogFactory pFactory, final String pLabel, final String pPredefinedText, final String pInputType, final String pTitle, final String pLengthAutorised, final int pFlags)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[9]);
		// An empty string, not null, stands for no input here and in promptTextEx and promptText.
		return "";
	}
	
	@Override
	public String promptTextEx(final DialogFactory pFactory, final String pTitleText, final String pInitialValue, final String pPredefinedText, final String pInputType, final String pLengthAutorised, final int pFlags)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[1]);
		return "";
	}

	@Override
	public void showSimpleDialog(String pMessage, String pLabel, String pIcone)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[5]);
	}

	@Override
	public int showListDialog(String pTitre, WDObjet pValeurInitiale, String[] pElements, int[] pMapping, int pDefaultIndex, int pCancelIndex, int pIcone,
			String pToDo, int pPageToOpen, int pResourceIdIcon)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[3]);
		// Answers as if the cancel button were chosen. For example, showMessage with three buttons
		// and an out-of-range cancel index passes index 2 with mapping {1,2,3}, giving 3.
		// pCancelIndex must lie inside pMapping, or an ArrayIndexOutOfBoundsException is thrown.
		return pMapping[pCancelIndex];
	}

	@Override
	public String promptText(DialogFactory pFactory, String  pLabel, String  pPredefinedText, String  pInputType, String  pTitle)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[4]);
		return "";
	}

	@Override
	public WDDate promptDate(WDDate pDateInitiale, String pTitre)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[2]);
		return null;
	}

	@Override
	public void showLine(String pMessage, int pResultLogError)
	{
        System.err.println(pMessage);
	}

	@Override
	public void showListDialogAsync(String pTitre, WDObjet pValeurInitiale, String[] pElements, int[] pMapping, int pDefaultIndex, int pCancelIndex, int pIcone,
			String pToDo, int pPageToOpen, int pResourceIdIcon, WDCallback pCallback)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[3]);
	}

	@Override
	public void showMessageWithCallback(String pMessage, WDCallback pCallback, boolean pModal)
	{
		System.out.println(pMessage);
	}

	@Override
	public WDObjet promptInput(final String pTitre, final WDObjet pValeurParDefaut)
	{
		AssertChecks.assertUnconditional(LOG_MESSAGES[8]);
        return null;
	}

	// Decodes an obfuscated string constant
	private static String decryptChars(char[] pCaracteres)
	{
		// XORs each char in place with a key chosen by i%5 and returns the interned string, so the
		// caller's array is changed.
		for(int i=0,nb=pCaracteres.length;nb>i;i++)
		{
			pCaracteres[i]=(char)(pCaracteres[i]^(i%5==0 ? 121 : i%5==1 ? 114 : i%5==2 ? 110 : i%5==3 ? 113 : 33));
		}
		return new String(pCaracteres).intern();
	}

	private static char[] splitKeyChars(String pText)
	{
		char[] tmp=pText.toCharArray();
		// A one-char input is first XORed with 33 before decryptChars handles it.
		if(tmp.length==1)
			tmp[0]=(char)(tmp[0]^33);
		return tmp;
	}

}

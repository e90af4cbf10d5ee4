/*
 * Base class for message boxes, choice lists, pickers and input prompts; all callers share one
 * lazily created instance from getInstance. Final entry points normalise arguments and then
 * delegate to abstract hooks. showMessage builds button labels and a 1-based result mapping for
 * showListDialog. showDialogInternal turns a dialog type into a showNativeDialog call, falls back
 * to simpler hooks when that returns FLAG_HANDLED, and maps native codes to 1, 0 or 2. The string
 * constants are built at class load through splitKeyChars and decryptChars.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.report.ErrorReportJson;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.utils.UiThreadUtils;

import java.io.File;

public abstract class MsgBoxManager
{
	public static final int RESULT_CANCEL = 2;
	/**
	 * showNativeDialog returns this sentinel when it displayed nothing. 65536 lies above every
	 * result code 0..7, so it cannot be confused with an answer.
	 */
	public static final int FLAG_HANDLED = 65536;
	public static final int RESULT_RETRY = 4;
	public static final int ICON_QUESTION = 32;
	public static final int BUTTON_YES_NO = 2;
	public static final int BUTTON_OK = 0;
	public static final int BUTTON_RETRY_CANCEL = 4;
	public static final int FLAG_CALLBACK = 65536;
	public static final int RESULT_ABORT = 3;
	protected static final int FLAG_MODAL = 1;
	public static final int FLAG_DEFAULT = 1;
	public static final int RESULT_NONE = 0;
	public static final int FLAG_ONE = 1;
	public static final int MODE_DEFAULT = 0;
	public static final int FLAG_CANCEL = 2;
	public static final char KEY_BACKSPACE = 8;
	public static final int RESULT_IGNORE = 5;
	public static final int RESULT_YES = 6;
	public static final int RESULT_OK = 1;
	public static final int ICON_INFO = 64;
	public static final int ICON_WARNING = 5;
	public static final int BUTTON_YES_NO_CANCEL = 3;
	public static final int BUTTON_ABORT_RETRY_IGNORE = 4;
	public static final int ICON_EXCLAMATION = 48;
	public static final int ACTION_DEFAULT = 1111;
	public static final int RESULT_NO = 7;
	/**
	 * showMessage compares pIcone against STYLE_KEY and ICON_TYPE_KEY to choose the icon code.
	 */
	public static final String STYLE_KEY=decryptChars(splitKeyChars(""));
	public static final String DEFAULT_TITLE=decryptChars(splitKeyChars(""));
	public static final String ICON_TYPE_KEY=decryptChars(splitKeyChars(""));
	/**
	 * Chosen once at class load from DeviceUtils.getPlatform, as is PLATFORM_TEXT.
	 */
	public static final String PLATFORM_TITLE=DeviceUtils.getPlatform()==PlatformType.ANDROID ? decryptChars(splitKeyChars("")) : decryptChars(splitKeyChars(""));
	public static final String PLATFORM_TEXT=DeviceUtils.getPlatform()==PlatformType.ANDROID ? decryptChars(splitKeyChars("")) : decryptChars(splitKeyChars(""));
	/**
	 * Entry 0 labels the logged error when the implementation class fails to load. Entries 1 and 2
	 * are keys passed to LocalizedMessages for the default button labels.
	 */
	private static final String[] LABELS = new String[]{decryptChars(splitKeyChars("")),decryptChars(splitKeyChars("")),decryptChars(splitKeyChars(""))};

	/**
	 * Public and not final, so it can be changed before the first getInstance call. If empty,
	 * WDMsgBoxManagerImpl is used; otherwise the class is loaded by reflection, needs a
	 * no-argument constructor and must extend MsgBoxManager.
	 */
	public static String IMPL_CLASS_NAME = decryptChars(splitKeyChars(""));

	protected static MsgBoxManager instance=null;

	/**
	 * Message affiché par défaut (initialisé au lancement de l'application).
	 */
	public static String defaultMessage=null;

	/**
	 * The lock ensures that concurrent first calls create only one instance. Any failure while
	 * creating the configured class is logged and replaced by ConsoleMsgBoxManager, including a
	 * missing class or a ClassCastException.
	 */
	public static synchronized MsgBoxManager getInstance()
	{
		if(instance==null)
		{
			if(UiThreadUtils.isDisabledByDefault())
				instance=new ConsoleMsgBoxManager();
			else
			{
				try
				{
					instance=StringUtils.isEmpty(IMPL_CLASS_NAME) ? new WDMsgBoxManagerImpl() : (MsgBoxManager)Class.forName(IMPL_CLASS_NAME).newInstance();
				}
				catch (Exception e)
				{
					AssertChecks.logError(LABELS[0],e);
					instance=new ConsoleMsgBoxManager();
				}
			}
		}

		return instance;
	}

	public final int showMessage(final String pTitre, final WDObjet pMessage, final WDObjet pBoutons, final int pIndiceBouton, final int pIndiceAnnulation, final String pIcone)
	{
		// Starts at one button; with null pBoutons it becomes 2, with the two localized default
		// labels.
		int nbButtons=1;
		String[] btn=null;
		if(pBoutons==null)
		{
			btn=new String[2];
			btn[0]= LocalizedMessages.getMessageFromPrimary(LABELS[1], new String[0]);
			btn[1]= LocalizedMessages.getMessageFromPrimary(LABELS[2], new String[0]);
			nbButtons++;
		}
		else
		{
			IWDCollection coll=pBoutons.checkType(IWDCollection.class);
			if(coll!=null)
			{
				int nb=(int)coll.getNbElementTotal();
				// An empty collection still yields one default button, so nbButtons stays 1.
				if(nb==0)
				{
					btn=new String[1];
					btn[0]= LocalizedMessages.getMessageFromPrimary(LABELS[1], new String[0]);
				}
				else
				{
					nbButtons=nb;
					btn=new String[nbButtons];
					for(int i=0;i<nbButtons;i++)
					{
						btn[i]=coll.getElementByIndice(i).getString();
					}
				}
			}
			else
			{
				// A value that is not a collection becomes one button showing its string form.
				btn=new String[1];
				btn[0]=pBoutons.getString();
			}
		}

		// Clamps the default index. With 3 buttons, 5 becomes 2 and -1 becomes 0.
		int indexDef=pIndiceBouton>=0 && pIndiceBouton<nbButtons ? pIndiceBouton : pIndiceBouton<0 ? 0 : nbButtons-1;
		// Any cancel index outside the range, negative included, selects the last button; with 3
		// buttons, -1 becomes 2.
		int indexAnnulation=pIndiceAnnulation>=0 && pIndiceAnnulation<nbButtons ? pIndiceAnnulation : nbButtons-1;
		int[] mapping=new int[nbButtons];
		// Mapping i+1 makes the button numbers 1-based; 3 buttons map to {1,2,3}.
		for(int i=0;i<nbButtons;i++)
		{
			mapping[i]=i+1;
		}

		// pIcone must be non-null because equals is called on it. STYLE_KEY gives ICON_QUESTION
		// (32), ICON_TYPE_KEY gives ICON_EXCLAMATION (48), and anything else gives MODE_DEFAULT
		// (0). pIcone is also passed through as pToDo.
		return showListDialog(pTitre, pMessage, btn, mapping, indexDef, indexAnnulation, pIcone.equals(STYLE_KEY)?ICON_QUESTION : pIcone.equals(ICON_TYPE_KEY) ||pIcone.equals(ICON_TYPE_KEY)?ICON_EXCLAMATION: MODE_DEFAULT, pIcone, 0, 0);
	}

	public String getDefaultTitle(final FenetreComponent pFenetre)
	{
		// A pending name from the runtime takes priority over a window title. The window title is
		// used only off Android, and only once the window has been created; otherwise the title is
		// "".
		String titre=ApplicationRuntime.getInstance().consumePendingName();
		if(titre==null)
		{
			titre=DeviceUtils.getPlatform()!= PlatformType.ANDROID && pFenetre!=null && pFenetre.isFenetreCree() ? pFenetre.getTitreFenetre() : "";
		}
		return titre;
	}

	private int showDialogInternal(final int pType, final String pTexte, final String[] pOptions, final int pIndiceBoutonDefaut, final CallbackSource pCallback, final boolean pModal)
	{
		// Stays -1 when pType matches none of the branches.
		int ret=-1;

		// Wraps the callback only when it is non-null and its string form is non-empty. forceAsync
		// gets 0 for types 0, 1 and 4, and 1 for every other type, ACTION_DEFAULT included.
		WDCallback wdcallback=pCallback!=null && !StringUtils.isEmpty(pCallback.toString()) ? WDCallback.forceAsync(pCallback,pType!=0 && pType!=4 && pType!=1 ? 1 : 0, true) : null;
		String text=pTexte;
		if(pOptions!=null && pOptions.length>0)
		{
			// Each option goes on its own line: "Save?" with {"a","b"} becomes "Save?\na\nb".
			text+="\n"+StringUtils.join(pOptions,"\n");
		}

		// The native dialog answers FLAG_HANDLED when it could not be shown: fall back to the plain implementations
		if(pType==0)
		{
			if(showNativeDialog(BUTTON_OK,text,1,null,wdcallback,pModal)==FLAG_HANDLED)
				showMessageWithCallback(text, wdcallback, pModal);
			// Informational types return 1 whatever the native dialog answered.
			ret=1;
		}
		else if(pType==1)
		{
			if(showNativeDialog(1,text,1,null,wdcallback,pModal)==FLAG_HANDLED)
				showAsync(text, wdcallback, pModal);
			ret=1;
		}
		else if(pType==2)
		{
			// A default index of 0 becomes 1, and any other becomes 0; the native call receives
			// that value plus one. The result is 1 for RESULT_YES, showChoice's answer after
			// FLAG_HANDLED, and 0 otherwise.
			final int defBtn= pIndiceBoutonDefaut==0 ? 1 : 0;
			ret=showNativeDialog(BUTTON_YES_NO,text,defBtn+1,null,wdcallback,pModal);
			if(ret==RESULT_YES)
				ret=1;
			else if(ret==FLAG_HANDLED)
				ret=showChoice(text, defBtn,wdcallback,pModal);
			else
				ret=BUTTON_OK;
		}
		else if(pType==3)
		{
			// Default index 0 becomes 1, 2 stays 2 and others become 0, each sent plus one.
			// RESULT_YES gives 1, RESULT_NO gives 0, FLAG_HANDLED defers to showNativeMessage, and
			// any other answer, such as RESULT_CANCEL, gives 2.
			final int defBtn=pIndiceBoutonDefaut==0 ? 1 : pIndiceBoutonDefaut==2 ? 2 : 0;
			ret=showNativeDialog(3,text,defBtn+1,null,wdcallback,pModal);
			if(ret==RESULT_YES)
				ret=1;
			else if(ret==RESULT_NO)
				ret=0;
			else if(ret==FLAG_HANDLED)
				ret=showNativeMessage(text,defBtn,wdcallback,pModal);
			else
				ret=BUTTON_YES_NO;
		}
		else if(pType==4)
		{
			if(showNativeDialog(4,text,1,null,wdcallback,pModal)==FLAG_HANDLED)
				showLogMessage(text, wdcallback, pModal);
			ret=1;
		}
		else if(pType==5)
		{
			final int defBtn= pIndiceBoutonDefaut==0 ? 1 : 0;
			// Uses ICON_WARNING (5) as the native type, with the same default mapping as type 2. A
			// native answer of 1 gives 1, FLAG_HANDLED turns showYesNo's boolean into 1 or 0, and
			// anything else gives 0.
			ret=showNativeDialog(ICON_WARNING,text,defBtn+1,null,wdcallback,pModal);
			if(ret==1)
				ret=1;
			else if(ret==FLAG_HANDLED)
				ret=showYesNo(text, defBtn,wdcallback,pModal) ? 1 : 0;
			else
				ret=BUTTON_OK;
		}
		else if(pType==ACTION_DEFAULT)
		{
			// Handled exactly like type 0.
			if(showNativeDialog(BUTTON_OK,text,1,null,wdcallback,pModal)==FLAG_HANDLED)
				showMessageWithCallback(text, wdcallback, pModal);
			ret=1;
		}
		return ret;
	}

	// Decodes an obfuscated string constant
	private static String decryptChars(char[] pCaracteres)
	{
		// XORs each char in place with a key chosen by i%5 and interns the result.
		for(int i=0,nb=pCaracteres.length;nb>i;i++)
		{
			pCaracteres[i]=(char)(pCaracteres[i]^(i%5==0 ? 119 : i%5==1 ? 94 : i%5==2 ? 105 : i%5==3 ? 96 : 52));
		}
		return new String(pCaracteres).intern();
	}

	private static char[] splitKeyChars(String pText)
	{
		char[] tmp=pText.toCharArray();
		// A one-char input is XORed with 52 first.
		if(tmp.length==1)
			tmp[0]=(char)(tmp[0]^52);
		return tmp;
	}

	/**
	 * showDialogInternal reads FLAG_HANDLED from this hook as "not shown". Any other value is
	 * compared with RESULT_YES, RESULT_NO or 1.
	 */
	protected abstract int showNativeDialog(final int pType, final String pMessage, final int pIndexBouton, final FenetreComponent pFenetre, final WDCallback pCallback, final boolean pModal);

	public abstract int exportFile(final DialogFactory pFactory, final File pFichierSrc, final File pFichierDst);

	protected abstract int showNativeMessage(final String pMessage, final int pIndexBouton, final WDCallback pCallback, final boolean pModal);

	/**
	 * showMessage and showButtonDialog return its result unchanged.
	 */
	public abstract int showListDialog(final String pTitre, final WDObjet pValeurInitiale, final String[] pElements, final int[] pMapping, final int pDefaultIndex, final int pCancelIndex, final int pIcone, final String pToDo, final int pPageToOpen, final int pResourceIdIcon);
	
	public abstract int showPicker(final String[] pElements);

	public abstract WDObjet promptInput(final String pTitre, final WDObjet pValeurParDefaut);

	public abstract WDDate promptDate(final WDDate pDateInitiale, final String pTitre);

	public abstract WDHeure promptTime(final WDHeure pHeureInitiale, final boolean p24h, final String pTitre);

	public abstract String promptText(final DialogFactory pFactory, final String pLabel, final String pPredefinedText, final String pInputType, final String pTitle);
	
	public abstract String promptTextEx(final DialogFactory pFactory, final String pTitleText, final String pInitialValue, final String pPredefinedText, final String pInputType, final String pLengthAutorised, final int pFlags);

	public abstract void reportError(final ErrorReportJson pErrorJson);
	
	public abstract void showLine(final String pMessage, final int pResultLogError);

	public abstract void showMessageWithCallback(String pMessage, WDCallback pCallback, boolean pModal);

	public abstract void showListDialogAsync(final String pTitre, final WDObjet pValeurInitiale, final String[] pElements, final int[] pMapping, final int pDefaultIndex, final int pCancelIndex, final int pIcone, final String pToDo, final int pPageToOpen, final int pResourceIdIcon, final WDCallback pCallback);
	
	public abstract void showSimpleDialog(final String pMessage, final String pLabel, final String pIcone);

	public abstract boolean confirmMessage(final int pIcone, final String pMessage);
	
	public abstract String promptTextAlt(final DialogFactory pFactory, final String pLabel, final String pPredefinedText, final String pInputType, final String pTitle, final String pLengthAutorised, final int pFlags);

	protected abstract void showAsync(String pMessage, WDCallback pCallback, boolean pModal);

	public abstract boolean showYesNo(String pMessage, int pIndexBoutonDefaut, WDCallback pCallback, boolean pModal);

	public abstract int showChoice(String pMessage, int pIndexBoutonDefaut, WDCallback pCallback, boolean pModal);

	protected abstract void showLogMessage(String pMessage, WDCallback pCallback, boolean pModal);

	public final void showMessage(final String pMessage, final WDCallback pCallback, final boolean pModal)
	{
		showMessageWithCallback(pMessage, pCallback, pModal);
	}

	/**
	 * Delegates directly to showYesNo.
	 */
	public final boolean askOkCancel(final String pMessage, final int pIndexBoutonDefaut, final WDCallback pCallback, final boolean pModal)
	{
		return showYesNo(pMessage, pIndexBoutonDefaut, pCallback, pModal);
	}

	/**
	 * Delegates directly to showChoice.
	 */
	public final int askYesNo(final String pMessage, final int pIndexBoutonDefaut, final WDCallback pCallback, final boolean pModal)
	{
		return showChoice(pMessage, pIndexBoutonDefaut, pCallback, pModal);
	}

	public final int showButtonDialog(final String pTitre, final WDObjet pValeurInitiale, final String[] pElements, final int[] pMapping, final int pDefaultIndex, final int pCancelIndex, final int pIcone, final String pToDo, final int pPageToOpen, final int pResourceIdIcon)
	{
		return showListDialog(pTitre, pValeurInitiale, pElements, pMapping, pDefaultIndex, pCancelIndex, pIcone, pToDo, pPageToOpen, pResourceIdIcon);
	}

	public final int showDialogModal(final int pType, final String pTexte, final String[] pOptions, final int pIndiceBoutonDefaut)
	{
		// Modal, with no callback.
		return showDialogInternal(pType, pTexte, pOptions, pIndiceBoutonDefaut, null, true);
	}

	public final int showDialogWithCallback(final int pType, final String pTexte, final String[] pOptions, final int pIndiceBoutonDefaut, final CallbackSource pCallback)
	{
		// Modal, with a callback wrapped by showDialogInternal.
		return showDialogInternal(pType, pTexte, pOptions, pIndiceBoutonDefaut, pCallback, true);
	}

	public final void showDialogAsync(final int pType, final String pTexte, final String[] pOptions, final int pIndiceBoutonDefaut, final CallbackSource pCallback)
	{
		// Non-modal; showDialogInternal's result is discarded.
		showDialogInternal(pType, pTexte, pOptions, pIndiceBoutonDefaut, pCallback, false);
	}
}

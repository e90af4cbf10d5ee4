/*
 * Drives the auto-completion of an input control: opening and closing its popup, adding or
 * clearing items, and setting completion parameters. Each function opens a context named from
 * _sCtx with the number 12, resolves the control to a Descriptor through getSaisieControl, calls
 * one Descriptor method, and releases the context in a finally block. getSaisieControl turns
 * lookup failures into an error raised through WDErreurManager, and the message names the failing
 * parameter position.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.exception.ObjectMessageException;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.saisie.Descriptor;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;

public class WDAPISaisieAssistee
{
	
	final private static String[] _sCtx = new String[]{
	   decodeChars(prepareChars("")), //0 saisieAssisteeFerme
	   decodeChars(prepareChars("")), //1 message d'erreur
	   decodeChars(prepareChars("")), //2 saisieAssisteeSupprimeTout
	   decodeChars(prepareChars("")), //3 saisieAssisteeOuvre
	   decodeChars(prepareChars("")), //4 saisieAssisteeParametre
	   decodeChars(prepareChars("")), //5 saisieAssisteeAjoute
	   };
	
	/**
	 * num is the parameter position quoted in the error message, and every caller here passes 1.
	 */
	private static Descriptor getSaisieControl(WDObjet src,int num)
{
	try
	{
		return ObjetLookup.getTypedObjet(src,Descriptor.class);
	}
	catch(SimpleException e)
	{
		WDErreurManager.raiseError(new String[]{
				LocalizedMessages.getMessage(_sCtx[1],String.valueOf(num)),
				e.getMessage(),
		});
	}
	catch(ObjectMessageException e)
	{
		// For this exception type, the detail text comes from describeError with the code 1034.
		WDErreurManager.raiseError(new String[]{
				LocalizedMessages.getMessage(_sCtx[1],String.valueOf(num)),
				e.describeError(1034),
		});
	}
	// This line is reached only after one of the catch blocks has run.
	return null;
}



	public static final void saisieAssisteeFerme(final WDObjet controle) 
{
	WDContexte _contextAPISaisieAssistee = ContextRegistry.openContext(_sCtx[0],12);

	try
	{
		Descriptor ctrl = getSaisieControl(controle,1);
		ctrl.closeCompletionPopup();
	}
	finally
	{
		_contextAPISaisieAssistee.release();
	}
}


	public static final void saisieAssisteeOuvre(final WDObjet controle) 
{
	WDContexte _contextAPISaisieAssistee = ContextRegistry.openContext(_sCtx[3],12);

	try
	{
		Descriptor ctrl = getSaisieControl(controle,1);
		ctrl.openCompletionPopup();
	}
	finally
	{
		_contextAPISaisieAssistee.release();
	}
}


	public static final void saisieAssisteeParametre(final WDObjet controle,final int paramType,final WDObjet valeur) 
{
	WDContexte _contextAPISaisieAssistee = ContextRegistry.openContext(_sCtx[4],12);

	try
	{
		Descriptor ctrl = getSaisieControl(controle,1);
		// 0 sets the filter type from an int, 1 toggles automatic popup, and 2 sets the threshold.
		// 4 sets the filter options, and any other value, 3 included, leaves the control
		// unchanged.
		switch(paramType)
		{
			case 0:
				ctrl.setCompletionFilterType(valeur.getInt());
				break;

			case 1:
				ctrl.setCompletionPopupAuto(valeur.getBoolean());
				break;

			case 2:
				ctrl.setCompletionThreshold(valeur.getInt());
				break;

			case 4:
				// true is mapped to 20 and false to 0.
				ctrl.setCompletionFilterOptions(valeur.getBoolean()?20:0);
				break;
		}
	}
	finally
	{
		_contextAPISaisieAssistee.release();
	}
}


	public static final WDObjet saisieAssisteeAjoute(final WDObjet controle,final String texte) 
{
	WDContexte _contextAPISaisieAssistee = ContextRegistry.openContext(_sCtx[5],12);

	try
	{
		Descriptor ctrl = getSaisieControl(controle,1);
		
		// The int returned by addCompletionItem is wrapped as the result.
		return new WDEntier4(ctrl.addCompletionItem(texte));
	}
	finally
	{
		_contextAPISaisieAssistee.release();
	}
}


	public static final void saisieAssisteeSupprimeTout(final WDObjet controle) 
{
	WDContexte _contextAPISaisieAssistee = ContextRegistry.openContext(_sCtx[2],12);

	try
	{
		Descriptor ctrl = getSaisieControl(controle,1);
		ctrl.clearCompletionItems();
	}
	finally
	{
		_contextAPISaisieAssistee.release();
	}
}

	// Décodage des chaînes chiffrées (XOR)
	private static String decodeChars(char[] cars)
	{
		int l = cars.length;
		for(int i=0;l>i;i++)
		{
			// Uses the same five-position XOR scheme with this class's own constants.
			cars[i] = (char)(cars[i]^((i%5==0)?0x44:((i%5==1)?0x11:((i%5==2)?0x73:((i%5==3)?0x15:0x35)))));
		}
		return new String(cars).intern();
	}

	private static char[] prepareChars(String ch)
	{
		char res[] = ch.toCharArray(); 
		// Only a single-character input gets the extra XOR.
		if (res.length==1)res[0] = (char)(res[0] ^ 53);
		return res;
	}

}

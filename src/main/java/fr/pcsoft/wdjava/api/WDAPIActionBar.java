/*
 * Exposes static calls that act on the search bar of a window's action bar: clearing a given
 * window's search history, and reading or setting search-bar visibility on the current window.
 * Each public method opens a checked call context with a name from strings, defaultFlags and the
 * ICE_CREAM_SANDWICH version number. It then does its work and releases the context in a finally
 * block, so the context is released even when the body throws. Window and action-bar lookups go
 * through findWindow and currentActionBar, which report a missing window or action bar through
 * WDErreurManager.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.annotations.MethodTypeMarker;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.ui.actionbar.WDActionBar;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.searchbar.WDSearchHistory;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;

public class WDAPIActionBar
{
	/**
	 * Built once at class load by passing each literal through stringToChars and then xorDecode.
	 * Indices 1 and 4 name call contexts; 0, 2 and 3 are message keys for LocalizedMessages.
	 */
	private static final String[] strings = {
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")) };
	
	/**
	 * Passed to openContextChecked by every public method in this class.
	 */
	private static final int defaultFlags = 4;
	
	/**
	 * Resolves objet with ObjetLookup.getFenetre, passing strict through. If the lookup throws
	 * SimpleException, it reports an error naming parameter position numParam plus the exception
	 * text. It then returns fenetre, which is still null in that case.
	 */
	protected static final FenetreComponent findWindow(WDObjet objet,
			int numParam, boolean strict)
	{
		Object fenetre = null;
		try
		{
			fenetre = ObjetLookup.getFenetre(objet, true,
					strict);
		} catch (SimpleException e)
		{
			WDErreurManager
					.raiseErrorWithDetails(new String[]
					{
							LocalizedMessages.getMessage(strings[3],
									String.valueOf(numParam)),
							e.getMessage() });
		}
		return (FenetreComponent) fenetre;
	}

	@MethodTypeMarker(descriptor = AndroidVersion.ICE_CREAM_SANDWICH)
	public static final void actionBarSupprimeHistoriqueRecherche(WDObjet objet)
	{
		WDContexte contexte = ContextRegistry.openContextChecked(strings[1],
				defaultFlags, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
		try
		{
			FenetreComponent fenetre = findWindow(objet, 1, true);
			if(((WDFenetre)fenetre).getActionBar()==null)
				WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[0], fenetre.getNomFenetre()));
			// History is keyed by the window's name, not by the window object.
			WDSearchHistory.clearHistory(fenetre.getNomFenetre());
		} finally
		{
			contexte.release();
		}
	}
	
	@MethodTypeMarker(descriptor = AndroidVersion.ICE_CREAM_SANDWICH)
	public static final void actionBarSupprimeHistoriqueRecherche()
	{
		// Passes null, so the window used depends on how ObjetLookup.getFenetre treats a null
		// object.
		actionBarSupprimeHistoriqueRecherche(null);
	}

	@MethodTypeMarker(descriptor = AndroidVersion.ICE_CREAM_SANDWICH)
	public static final WDBooleen actionBarRechercheVisible()
	{
		WDContexte contexte = ContextRegistry.openContextChecked(strings[4],
				defaultFlags, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
		try
		{
			return new WDBooleen(currentActionBar().isSearchBarVisible());
		} finally
		{
			contexte.release();
		}
	}

	@MethodTypeMarker(descriptor = AndroidVersion.ICE_CREAM_SANDWICH)
	public static final void actionBarRechercheVisible(boolean visible)
	{
		// Supplies an empty string as the search text.
		actionBarRechercheVisible(visible, "");
	}

	/**
	 * Takes the current window from the call context and returns its action bar. The error for a
	 * missing action bar names the window through getName, while the one in
	 * actionBarSupprimeHistoriqueRecherche uses getNomFenetre.
	 */
	private static final WDActionBar currentActionBar()
	{
		WDFenetre fenetre = (WDFenetre)WDAppelContexte.getContexte().getCurrentWindow();
		if (fenetre==null)
			WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[2]));
		WDActionBar actionBar = fenetre.getActionBar();
		if (actionBar==null)
			WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[0], fenetre.getName()));
		return actionBar;
	}

	@MethodTypeMarker(descriptor = AndroidVersion.ICE_CREAM_SANDWICH)
	public static final void actionBarRechercheVisible(boolean visible, String texte)
	{
		WDContexte contexte = ContextRegistry.openContextChecked(strings[4],
				defaultFlags, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
		try
		{
			// The setter and the reader share the context name strings[4].
			currentActionBar().setSearchBarVisible(visible, texte);
		} finally
		{
			contexte.release();
		}
	}
	

	// Décodage XOR des chaînes internes
	private static String xorDecode(char[] chars)
	{
		int i = 0;
		int j = chars.length;
		while (j > i)
		{
			char c = chars[i];
			int k = i % 5;
			// XORs each char in place with a key chosen by i % 5: 0→92, 1→22, 2→123, 3→53, 4→98.
			// For example, the char at index 7 gives 7 % 5 = 2, so it is XORed with 123.
			chars[i] = (char) (c ^= k != 0 ? k != 1 ? k != 2 ? k != 3 ? 98 : 53
					: 123
					: 22
					: 92);
			i++;
		}
		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}

	private static char[] stringToChars(String s)
	{
		char[] chars = s.toCharArray();
		// A one-char input is XORed with 0x62 here and then with 92 at index 0, for a combined XOR
		// of 98 ^ 92 = 62. Longer inputs pass through unchanged.
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 0x62);
		}
		return chars;
	}		

}

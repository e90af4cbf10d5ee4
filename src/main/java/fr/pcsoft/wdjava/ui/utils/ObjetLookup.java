/*
 * Turns a WDObjet argument into a report state, a window, a menu option or an object of a
 * requested type, accepting either the element itself or its name. Each lookup first tries
 * checkType on the argument and otherwise falls back to a name lookup. For states, windows and
 * typed objects, an empty name means the current element of the calling context. When nothing is
 * found, a SimpleException is thrown with a localized message taken from the messages table, which
 * decodeString and toCharBuffer build once at class load.
 */
package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.core.WDIndirection;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.exception.ObjectMessageException;
import fr.pcsoft.wdjava.core.poo.ReflectionUtils;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.ChaineUtils;
import fr.pcsoft.wdjava.etat.IWDEtat;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindow;
import fr.pcsoft.wdjava.ui.menu.WDOptionMenu;

public class ObjetLookup
{
	/**
	 * Seven message keys, read by index 0 to 6 in the lookups below; all are built during class
	 * initialization, so decoding is finished before any lookup runs.
	 */
	private static final String[] messages = {
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")),
			decodeString(toCharBuffer("")) };

	public static IWDEtat getEtat(WDObjet wdObjet) throws SimpleException
	{
		// A null argument skips the type check and is treated as an empty name below.
		IWDEtat wdEtat = wdObjet != null ? wdObjet.checkType(IWDEtat.class) : null;
		if (wdEtat == null)
		{
			String nomEtat = (wdObjet != null) ? wdObjet.getString() : "";
			// An empty name, including a null argument, selects the current state of the calling
			// context instead of a named one.
			if (nomEtat.equals(""))
			{
				wdEtat = WDAppelContexte.getContexte().getEtatCourant();
			}
			else
			{
				// One reserved name is rejected with its own message before the state manager is
				// queried.
				if (ChaineUtils.isEgal(nomEtat, messages[4]))
					throw new SimpleException(LocalizedMessages.getMessage(messages[2]));
				wdEtat = WDAppelContexte.getContexte().getGestionnaireEtats().findEtat(nomEtat);
			}
			// Reached from both branches, so a missing current state and an unknown name raise the
			// same error, reporting the name (empty for the current state).
			if (wdEtat == null)
				throw new SimpleException(LocalizedMessages.getMessage(messages[3],nomEtat));
		}
		return wdEtat;
	}

	public static FenetreChamp getFenetre(WDObjet wdObjet,boolean bFenetrePasDejaInstanciee,boolean bVerifierOuverture) throws SimpleException
	{
		FenetreChamp wdFenetre = wdObjet != null ? wdObjet.checkType(FenetreChamp.class) : null;
		if (wdFenetre == null)
		{
			String nomFenetre = wdObjet != null ? wdObjet.getString() : "";
			// An empty name takes the current window of the calling context; otherwise the runtime
			// looks the window up by name, passing the instantiation flag through.
			wdFenetre = (FenetreChamp) (nomFenetre.equals("") ? WDAppelContexte.getContexte().getFenetreCourante()
					: ApplicationRuntime.getInstance().getFenetre(nomFenetre, bFenetrePasDejaInstanciee));
			if (wdFenetre == null)
				throw new SimpleException(LocalizedMessages.getMessage(ObjetLookup.messages[5], nomFenetre));
		}

		// The open check applies even when the argument was already a window, not only to windows
		// found by name.
		if (bVerifierOuverture)
			wdFenetre.checkOuverture();

		return wdFenetre;
	}

	private final static WDObjet resolveIndirection(String nomObjet)
	{
		// An empty name resolves to the context's current object; any other name is resolved as an
		// indirection.
		return nomObjet.equals("") ? WDAppelContexte.getContexte().getObjetCourant()
				: WDIndirection.get2(nomObjet, 4);
	}

	@SuppressWarnings("unchecked")
	public static final <T> T getTypedObjet(WDObjet wdObjet, Class<T> classe) throws SimpleException, ObjectMessageException
	{
		// Only null or string arguments are treated as names; any other object, numeric ones
		// included, goes straight to the type check.
		if (wdObjet == null || wdObjet.isChaine())
		{
			String nomObjet = (wdObjet != null) ? wdObjet.getString() : "";
			wdObjet = resolveIndirection(nomObjet);
			if (wdObjet == null)
				throw new SimpleException(LocalizedMessages.getMessage(ObjetLookup.messages[6], nomObjet));

		}

		// A null result means the resolved object is not of the requested class, which raises
		// ObjectMessageException carrying that object instead of a SimpleException.
		T wdObjetRetour = (T) wdObjet.checkType(classe);
		if (wdObjetRetour == null)
			throw new ObjectMessageException(wdObjet);

		return wdObjetRetour;
	}

	public static final WDOptionMenu getOptionMenu(WDObjet wdObjet, WDFenetre wdFenetre) throws SimpleException
	{
		WDOptionMenu wdOptionMenu = wdObjet != null ? wdObjet.checkType(WDOptionMenu.class) : null;
		if (wdOptionMenu == null)
		{
			// A numeric argument is taken as the option's number in the window's menu, anything
			// else as its name; each case reports its own message with the window name.
			if (wdObjet.isNumerique())
			{
				int nNumero = wdObjet.getInt();
				wdOptionMenu = wdFenetre.chercherOptionMenu(nNumero);
				if (wdOptionMenu == null)
					throw new SimpleException(LocalizedMessages.getMessage(
							messages[0], String.valueOf(nNumero), wdFenetre.getNomFenetre()));
			}
			else
			{
				String nomOptionMenu = wdObjet.getString();
				wdOptionMenu = wdFenetre.chercherOptionMenu(nomOptionMenu);
				if (wdOptionMenu == null)
					throw new SimpleException(LocalizedMessages.getMessage(
							messages[1], wdObjet.getString(), wdFenetre.getNomFenetre()));
			}
		}
		return wdOptionMenu;
	}

	public static final String getObjetName(WDObjet wdObjet)
	{
		// Internal windows are named after their class through ReflectionUtils; other objects use
		// their string value.
		if (wdObjet instanceof InternalWindow)
			return ReflectionUtils.getNomWL(wdObjet.getClass());
		else
			return wdObjet.getString();
	}

	// décodage XOR avec une clé tournante de 5 caractères
	private static String decodeString(char[] buffer)
	{
		// Works in place on the given array; interning makes equal decoded strings share one
		// instance.
		for (int i = 0, l = buffer.length; l > i; ++i)
			buffer[i] ^= (i % 5 != 0 ? i % 5 != 1
					? (i % 5 != 2 ? (i % 5 != 3 ? 45 : 111) : 19) : 100 : 31);
		return (new String(buffer)).intern();
	}

	private static char[] toCharBuffer(String str)
	{
		char[] buffer = str.toCharArray();
		// Only single-character input gets this extra XOR before decoding.
		if (buffer.length == 1)
			buffer[0] ^= 45;
		return buffer;
	}

	/**
	 * Champ du type demandé désigné par l'objet ou par son nom (voir getTypedObjet).
	 */
	public static final <T extends UIElement> T getChamp(WDObjet wdObjet, Class<T> classe) throws SimpleException, ObjectMessageException
	{
		// Same resolution and errors as getTypedObjet, with the class bounded to UIElement.
		return getTypedObjet(wdObjet, classe);
	}

	/**
	 * Élément du type demandé désigné par son nom (voir getTypedObjet).
	 */
	public static final <T> T find(WDObjet nom, Class<T> classe) throws SimpleException, ObjectMessageException
	{
		WDObjet wdObjet = nom;
		// Same resolution as getTypedObjet: null or string arguments are looked up by name, and an
		// empty name means the context's current object.
		if (wdObjet == null || wdObjet.isChaine())
		{
			String nomObjet = (wdObjet != null) ? wdObjet.getString() : "";
			wdObjet = resolveIndirection(nomObjet);
			if (wdObjet == null)
				throw new SimpleException(LocalizedMessages.getMessage(ObjetLookup.messages[6], nomObjet));
		}
		T resultat = wdObjet.checkType(classe);
		if (resultat == null)
			throw new ObjectMessageException(wdObjet);
		return resultat;
	}
}

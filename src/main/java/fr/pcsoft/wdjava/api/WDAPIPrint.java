/*
 * Exposes the WLangage printing procedures as static methods that forward to the PrintEngine
 * singleton, or to PrintLauncher for whole-document printing. Most full overloads follow one
 * shape: enter a ContextRegistry context named by an entry of the strings table, call the engine,
 * wrap the result in a WD value type (WDBooleen, WDEntier4, WDReel or WDChaine), and release the
 * context in a finally block. Shorter overloads only fill in default arguments and delegate,
 * usually to the longest form of the same procedure. Engine failures become return values. A
 * WDAPIException goes to WDErreurManager.handleException and the method returns a fallback taken
 * from the exception; most PrintException handlers call reportError and return a fixed fallback
 * instead. All printing state lives in the engine, so this class keeps nothing between calls
 * except its table of context names.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.WDAPIException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.print.PrintEngine;
import fr.pcsoft.wdjava.print.PrintException;
import fr.pcsoft.wdjava.print.PrintLauncher;
import fr.pcsoft.wdjava.ui.dessin.peintre.ColorFilter2;

/**
 * Every member is static and the class keeps no per-call state, so procedures can be called in any
 * order; any order the printing calls need is enforced by PrintEngine, not here.
 */
public class WDAPIPrint
{
	/**
	 * Context names handed to ContextRegistry.enter and enterWithOptions. Each procedure reads a
	 * fixed index, and overloads that set and read the same setting share one index: both iPosY
	 * forms use 24, and both iConfigure forms use 9. The 38 entries, indices 0 to 37, are each
	 * read by some procedure, so inserting, removing or reordering an entry changes the name used
	 * by other procedures. The table is built during class initialisation, which works even though
	 * decodeChars and toChars are declared further down, because they are static methods that read
	 * no static fields.
	 */
	private final static String[] strings = { WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")),
			WDAPIPrint.decodeChars(toChars("")), WDAPIPrint.decodeChars(toChars("")) };

	/**
	 * WLangage : procédure iImprime
	 *
	 *
	 */
	public static WDObjet iImprime()
	{
		// Passes an empty text with printing enabled, so the call takes the same context and
		// engine path as a normal iImprime.
		return WDAPIPrint.iImprime("", true);
	}

	/**
	 * WLangage : procédure iImprime
	 *
	 *
	 */
	public static WDObjet iImprime(final String i_strChaine)
	{
		// Defaults the print flag to true, which the three-argument form turns into mode 5.
		return WDAPIPrint.iImprime(i_strChaine, true);
	}

	/**
	 * WLangage : procédure iImprime
	 *
	 *
	 */
	public static WDObjet iImprime(final String i_strChaine,
	                               final boolean i_bImprimer)
	{
		// The context is entered before the try, so a failure inside enter never reaches the
		// finally with an unassigned context; strings[27] names this procedure's context.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[27]);
		try
		{
			// The print flag is packed into the mode number: printing gives 5 + 0 = 5, and not
			// printing gives 5 + 2 = 7. True goes in the second slot, where iImprimeMot passes
			// false with base 1.
			return new WDBooleen(
					PrintEngine.getInstance().printText(i_strChaine, true, 5 + (i_bImprimer ? 0 : 2)));
		}
		catch (final WDAPIException e)
		{
			// The error is first handed to WDErreurManager, then the exception's own boolean
			// result is returned, so the WLangage caller receives a WDBooleen rather than an
			// exception.
			WDErreurManager.handleException(e);
			return new WDBooleen(e.getBooleanResult());
		}
		finally
		{
			// Runs on success, on a caught failure and on any unchecked exception that passes the
			// catch, so the context entered above is never left open; every procedure below relies
			// on the same try/finally pairing.
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iImprimeMot
	 *
	 *
	 */
	public static WDBooleen iImprimeMot(final String i_strChaine)
	{
		// Defaults printing to true, which gives mode 1 in the two-argument form.
		return WDAPIPrint.iImprimeMot(i_strChaine, true);
	}

	/**
	 * WLangage : procédure iImprimeMot
	 *
	 *
	 */
	public static WDBooleen iImprimeMot(final String i_strChaine,
	                                    final boolean i_bImprimer)
	{
		// strings[22] names this procedure's context, separate from iImprime's.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[22]);
		try
		{
			// Same packing as iImprime but with base 1: 1 + 0 = 1 when printing and 1 + 2 = 3 when
			// not. False goes in the second slot, where iImprime passes true.
			return new WDBooleen(
					PrintEngine.getInstance().printText(i_strChaine, false, 1 + (i_bImprimer ? 0 : 2)));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			// The fallback is the exception's boolean result, reported after handleException has
			// recorded the error.
			return new WDBooleen(e.getBooleanResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iImprimeZone
	 *
	 *
	 */
	public static WDObjet iImprimeZone(final String i_strChaine,
	                                   final double i_dX,
	                                   final double i_dY,
	                                   final double i_dLargeur,
	                                   final double i_dHauteur)
	{
		// Defaults i_nPixels to 4 and both line bounds to -1; the eight-argument form replaces the
		// negative bounds before calling the engine.
		return WDAPIPrint.iImprimeZone(i_strChaine, i_dX, i_dY, i_dLargeur, i_dHauteur, 4, -1, -1);
	}

	/**
	 * WLangage : procédure iImprimeZone
	 *
	 *
	 */
	public static WDObjet iImprimeZone(final String i_strChaine,
	                                   final double i_dX,
	                                   final double i_dY,
	                                   final double i_dLargeur,
	                                   final double i_dHauteur,
	                                   final int i_nPixels)
	{
		// Keeps the caller's i_nPixels and leaves both line bounds at -1 for the eight-argument
		// form to replace.
		return WDAPIPrint.iImprimeZone(i_strChaine, i_dX, i_dY, i_dLargeur, i_dHauteur, i_nPixels, -1, -1);
	}

	/**
	 * WLangage : procédure iImprimeZone
	 *
	 *
	 */
	public static WDObjet iImprimeZone(final String i_strChaine,
	                                   final double i_dX,
	                                   final double i_dY,
	                                   final double i_dLargeur,
	                                   final double i_dHauteur,
	                                   final int i_nPixels,
	                                   final int i_nMinLigne)
	{
		// Only the maximum line bound is defaulted here; the minimum is forwarded as given.
		return WDAPIPrint.iImprimeZone(i_strChaine, i_dX, i_dY, i_dLargeur, i_dHauteur, i_nPixels, i_nMinLigne, -1);
	}

	/**
	 * WLangage : procédure iImprimeZone
	 *
	 *
	 */
	public static WDObjet iImprimeZone(final String i_strChaine,
	                                   final double i_dX,
	                                   final double i_dY,
	                                   final double i_dLargeur,
	                                   final double i_dHauteur,
	                                   final int i_nPixels,
	                                   final int i_nMinLigne,
	                                   final int i_nMaxLigne)
	{
		// strings[12] names the context for every iImprimeZone overload, since all of them end
		// here.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[12]);
		try
		{
			// Negative bounds are replaced here: a minimum below 0 becomes 1 and a maximum below 0
			// becomes the text length, so "Bonjour" with -1 and -1 reaches the engine as 1 and 7.
			// Zero is not negative and is passed through. The text must be non-null whenever
			// i_nMaxLigne is negative, because its length is read; a NullPointerException is not a
			// WDAPIException, so it passes the catch, though finally still releases the context.
			// The constant 6 sits between the pixel flag and the bounds in every call.
			return new WDEntier4(PrintEngine.getInstance().printZone(i_strChaine, i_dX, i_dY, i_dLargeur, i_dHauteur,
					i_nPixels, 6, i_nMinLigne < 0 ? 1 : i_nMinLigne, i_nMaxLigne < 0 ? i_strChaine.length() : i_nMaxLigne));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			// The integer fallback comes from the exception, so a failure still yields a WDEntier4
			// like a success does.
			return new WDEntier4(e.getIntResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iCreePolice
	 *
	 *
	 */
	public static void iCreePolice(final int i_nNumPolice,
	                               final int i_nTaille,
	                               final int i_nStyle,
	                               final String i_strNom)
	{
		// Defaults both i_nCharSet and i_nfmPitchAndFamily to 0.
		WDAPIPrint.iCreePolice(i_nNumPolice, i_nTaille, i_nStyle, i_strNom, 0, 0);
	}

	/**
	 * WLangage : procédure iCreePolice
	 *
	 *
	 */
	public static void iCreePolice(final int i_nNumPolice,
	                               final int i_nTaille,
	                               final int i_nStyle,
	                               final String i_strNom,
	                               final int i_nCharSet)
	{
		// Keeps the caller's character set and defaults only i_nfmPitchAndFamily to 0.
		WDAPIPrint.iCreePolice(i_nNumPolice, i_nTaille, i_nStyle, i_strNom, i_nCharSet, 0);
	}

	/**
	 * WLangage : procédure iCreePolice
	 *
	 *
	 */
	public static void iCreePolice(final int i_nNumPolice,
	                               final int i_nTaille,
	                               final int i_nStyle,
	                               final String i_strNom,
	                               final int i_nCharSet,
	                               final int i_nfmPitchAndFamily)
	{
		// strings[5] names the context; it is also passed to reportError below, so a reported
		// error is tied to this procedure.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[5]);
		try
		{
			// createFont takes its arguments in a different order from the WLangage signature. The
			// name comes before size and style, and pitch-and-family comes before character set:
			// createFont(number, name, size, style, pitch, charset). Keep this mapping when
			// changing either side.
			PrintEngine.getInstance()
			           .createFont(i_nNumPolice, i_strNom, i_nTaille, i_nStyle, i_nfmPitchAndFamily, i_nCharSet);
		}
		catch (final PrintException e)
		{
			// A PrintException is reported with the current context and the exception's message
			// and detail. The procedure returns void, so nothing else signals the failure to the
			// caller.
			WDErreurManager.reportError(contexte, e.getMessage(), e.getErrorDetail());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iPolice
	 *
	 *
	 */
	public static WDChaine iPolice(final int i_nNumPolice)
	{
		// Defaults i_bNom to true.
		return WDAPIPrint.iPolice(i_nNumPolice, true);
	}

	/**
	 * WLangage : procédure iPolice
	 *
	 *
	 */
	public static WDChaine iPolice(final int i_nNumPolice,
	                               final boolean i_bNom)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[25]);
		try
		{
			// i_bNom is forwarded unchanged to getFontInfo together with the font number, and the
			// engine's string is wrapped as a WDChaine.
			return new WDChaine(PrintEngine.getInstance().getFontInfo(i_nNumPolice, i_bNom));
		}
		catch (final PrintException e)
		{
			WDErreurManager.reportError(contexte, e.getMessage(), e.getErrorDetail());
			// After reporting, an empty WDChaine is returned, so the WLangage caller always gets a
			// string value.
			return new WDChaine("");
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iLargeurTexte
	 *
	 *
	 */
	public static WDReel iLargeurTexte(final String i_strChaine)
	{
		// strings[10] names the context; the text is measured by the engine and returned as a
		// real.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[10]);
		try
		{
			return new WDReel(PrintEngine.getInstance().getTextWidth(i_strChaine));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			// The fallback is the exception's double result, keeping the return type a WDReel on
			// both paths.
			return new WDReel(e.getDoubleResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iHauteurTexte
	 *
	 *
	 */
	public static WDReel iHauteurTexte(final String i_strChaine)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[14]);
		try
		{
			// Uses the same getTextHeight that iHauteurZone calls. iHauteurZone passes its own
			// value in the second slot and its line bounds in the last two; here -1 fills the
			// second slot and both bound slots, with null and 0 in between.
			return new WDReel(PrintEngine.getInstance().getTextHeight(i_strChaine, -1, null, 0, -1, -1));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDReel(e.getDoubleResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iConfigure
	 *
	 *
	 */
	public static WDBooleen iConfigure()
	{
		// strings[9] is shared with the one-argument iConfigure, so both report errors under the
		// same context name.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[9]);
		try
		{
			// The engine's boolean is returned as is; a PrintException turns into a reported error
			// and false.
			return new WDBooleen(PrintEngine.getInstance().configure());
		}
		catch (final PrintException e)
		{
			WDErreurManager.reportError(contexte, e.getMessage(), e.getErrorDetail());
			return new WDBooleen(false);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iConfigure
	 *
	 *
	 */
	public static WDBooleen iConfigure(final String i_strPrinter)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[9]);
		try
		{
			// The printer name goes to configurePrinter rather than configure, and
			// configurePrinter's boolean becomes the result.
			return new WDBooleen(PrintEngine.getInstance().configurePrinter(i_strPrinter));
		}
		catch (final PrintException e)
		{
			WDErreurManager.reportError(contexte, e.getMessage(), e.getErrorDetail());
			return new WDBooleen(false);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iConfigure
	 *
	 *
	 */
	public static WDBooleen iConfigure(String i_strNom, boolean i_bSysDialogs)
	{
		// The result is the one-argument form's result, so the name reaches configurePrinter under
		// the same context.
		return WDAPIPrint.iConfigure(i_strNom);
	}

	/**
	 * WLangage : procédure iLargeurImage
	 *
	 *
	 */
	public static WDReel iLargeurImage(final String i_strPath)
	{
		// strings[21] names the context for the image width query; the path is forwarded
		// unchanged.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[21]);
		try
		{
			// The engine measures the image at i_strPath and the width comes back as a real.
			return new WDReel(PrintEngine.getInstance().getImageWidth(i_strPath));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDReel(e.getDoubleResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iHauteurImage
	 *
	 *
	 */
	public static WDReel iHauteurImage(final String i_strPath)
	{
		// strings[20] names the context for the image height query, separate from the width
		// query's.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[20]);
		try
		{
			// Mirrors iLargeurImage with getImageHeight, and uses the same double fallback on
			// failure.
			return new WDReel(PrintEngine.getInstance().getImageHeight(i_strPath));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDReel(e.getDoubleResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iMagentaTransparent
	 *
	 *
	 */
	public static void iMagentaTransparent()
	{
		// Defaults the transparency flag to true.
		WDAPIPrint.iMagentaTransparent(true);
	}

	/**
	 * WLangage : procédure iMagentaTransparent
	 *
	 *
	 */
	public static void iMagentaTransparent(final boolean i_bTransparent)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[19]);
		try
		{
			// The procedure returns nothing, so a failure here is visible only through
			// WDErreurManager.
			PrintEngine.getInstance().setMagentaTransparent(i_bTransparent);
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iImprimeImage
	 *
	 *
	 */
	public static void iImprimeImage(final WDObjet i_wdObjet,
	                                 final double i_dX,
	                                 final double i_dY)
	{
		// Defaults width and height to 0 and i_nPixels to -1. Zero is passed to the engine as is,
		// so the meaning of a zero size is decided inside printImage.
		WDAPIPrint.iImprimeImage(i_wdObjet, i_dX, i_dY, 0, 0, -1);
	}

	/**
	 * WLangage : procédure iImprimeImage
	 *
	 *
	 */
	public static void iImprimeImage(final WDObjet i_wdObjet,
	                                 final double i_dX,
	                                 final double i_dY,
	                                 final int i_nPixels)
	{
		// Keeps the caller's i_nPixels while still passing 0 for width and height.
		WDAPIPrint.iImprimeImage(i_wdObjet, i_dX, i_dY, 0, 0, i_nPixels);
	}

	/**
	 * WLangage : procédure iImprimeImage
	 *
	 *
	 */
	public static void iImprimeImage(final WDObjet i_wdObjet,
	                                 final double i_dX,
	                                 final double i_dY,
	                                 final double i_dLargeur,
	                                 final double i_dHauteur)
	{
		// Keeps the caller's size and defaults i_nPixels to -1.
		WDAPIPrint.iImprimeImage(i_wdObjet, i_dX, i_dY, i_dLargeur, i_dHauteur, -1);
	}

	/**
	 * WLangage : procédure iImprimeImage
	 *
	 *
	 */
	public static void iImprimeImage(final WDObjet i_wdObjet,
	                                 final double i_dX,
	                                 final double i_dY,
	                                 final double i_dLargeur,
	                                 final double i_dHauteur,
	                                 final int i_nPixels)
	{
		// strings[6] is shared with the source-rectangle overloads, so every iImprimeImage form
		// reports under one name.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[6]);
		try
		{
			// null in the last slot means no source rectangle is given; the ten-argument form
			// passes a four-element array there instead.
			PrintEngine.getInstance().printImage(i_wdObjet, i_dX, i_dY, i_dLargeur, i_dHauteur, i_nPixels, null);
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iImprimeImage
	 *
	 *
	 */
	public static void iImprimeImage(final WDObjet i_wdObjet,
	                                 final double i_dX,
	                                 final double i_dY,
	                                 final double i_dLargeur,
	                                 final double i_dHauteur,
	                                 final double i_dTailleSourceL,
	                                 final double i_dTailleSourceH,
	                                 final double i_dPosSourceL,
	                                 final double i_dPosSourceH)
	{
		// Defaults i_nPixels to -1 and keeps the four source values for the ten-argument form.
		WDAPIPrint.iImprimeImage(i_wdObjet, i_dX, i_dY, i_dLargeur, i_dHauteur, i_dTailleSourceL,
				i_dTailleSourceH, i_dPosSourceL, i_dPosSourceH, -1);
	}

	/**
	 * WLangage : procédure iImprimeImage
	 *
	 *
	 */
	public static void iImprimeImage(final WDObjet i_wdObjet,
	                                 final double i_dX,
	                                 final double i_dY,
	                                 final double i_dLargeur,
	                                 final double i_dHauteur,
	                                 final double i_dTailleSourceL,
	                                 final double i_dTailleSourceH,
	                                 final double i_dPosSourceL,
	                                 final double i_dPosSourceH,
	                                 final int i_nPixels)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[6]);
		try
		{
			// The source values are packed into a new array in the order TailleSourceL,
			// TailleSourceH, PosSourceL, PosSourceH; keep this order when editing either this
			// method or printImage.
			PrintEngine.getInstance()
			           .printImage(i_wdObjet, i_dX, i_dY, i_dLargeur, i_dHauteur, i_nPixels,
			                   new double[]{ i_dTailleSourceL, i_dTailleSourceH, i_dPosSourceL, i_dPosSourceH });
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iImprimePDF
	 *
	 *
	 */
	public static final WDBooleen iImprimePDF(final WDObjet i_wdObjet)
	{
		// Unlike most procedures here, the context is entered with an option value through
		// enterWithOptions, and printing goes through PrintLauncher rather than the PrintEngine
		// singleton.
		WDContexte contexte = ContextRegistry.enterWithOptions(WDAPIPrint.strings[34], 8);
		try
		{
			PrintLauncher.printPdf(i_wdObjet);
			// True is returned as soon as printPdf comes back without throwing; the only other
			// result is the exception's boolean in the catch.
			return new WDBooleen(true);
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDBooleen(e.getBooleanResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iPosV
	 *
	 *
	 */
	public static WDObjet iPosV()
	{
		// iPosV is an alias: each of its forms delegates to the matching iPosY form, so they share
		// context name and behaviour.
		return WDAPIPrint.iPosY();
	}

	/**
	 * WLangage : procédure iPosV
	 *
	 *
	 */
	public static WDObjet iPosV(double i_dY)
	{
		// Delegates to the one-argument iPosY, which defaults the unit flag to true.
		return WDAPIPrint.iPosY(i_dY);
	}

	/**
	 * WLangage : procédure iPosV
	 *
	 *
	 */
	public static WDObjet iPosV(double i_dY,
	                            boolean i_bCm)
	{
		// Forwards both value and unit flag unchanged to iPosY.
		return WDAPIPrint.iPosY(i_dY, i_bCm);
	}

	/**
	 * WLangage : procédure iPosY
	 *
	 *
	 */
	public static WDObjet iPosY()
	{
		// strings[24] is shared with the setter forms of iPosY.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[24]);
		try
		{
			// true selects the vertical axis in getPosition; iPosX passes false for the horizontal
			// one.
			return new WDReel(PrintEngine.getInstance().getPosition(true));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDChaine(e.getStringResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iPosH
	 *
	 *
	 */
	public static WDObjet iPosH()
	{
		// iPosH is an alias for iPosX and adds nothing of its own.
		return WDAPIPrint.iPosX();
	}

	/**
	 * WLangage : procédure iPosX
	 *
	 *
	 */
	public static WDObjet iPosX()
	{
		// strings[13] is shared with the setter forms of iPosX.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[13]);
		try
		{
			// false selects the horizontal axis, the counterpart of iPosY's true.
			return new WDReel(PrintEngine.getInstance().getPosition(false));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDReel(e.getDoubleResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iPosY
	 *
	 *
	 */
	public static WDObjet iPosY(double i_dY)
	{
		// Defaults i_bCm to true.
		return WDAPIPrint.iPosY(i_dY, true);
	}

	/**
	 * WLangage : procédure iPosY
	 *
	 *
	 */
	public static WDObjet iPosY(double i_dY,
	                            boolean i_bCm)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[24]);
		try
		{
			// setPosition receives the value, true for the vertical axis, and the unit flag; its
			// string result is returned as a WDChaine.
			return new WDChaine(PrintEngine.getInstance().setPosition(i_dY, true, i_bCm));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDChaine(e.getStringResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iPosH
	 *
	 *
	 */
	public static WDObjet iPosH(double i_dX)
	{
		// Delegates to the one-argument iPosX, which defaults the unit flag to true.
		return WDAPIPrint.iPosX(i_dX);
	}

	/**
	 * WLangage : procédure iPosH
	 *
	 *
	 */
	public static WDObjet iPosH(double i_dX,
	                            boolean i_bCm)
	{
		// Forwards both value and unit flag unchanged to iPosX.
		return WDAPIPrint.iPosX(i_dX, i_bCm);
	}

	/**
	 * WLangage : procédure iPosX
	 *
	 *
	 */
	public static WDObjet iPosX(double i_dX)
	{
		// Defaults i_bCm to true, as iPosY does.
		return WDAPIPrint.iPosX(i_dX, true);
	}

	/**
	 * WLangage : procédure iPosX
	 *
	 *
	 */
	public static WDObjet iPosX(double i_dX,
	                            boolean i_bCm)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[13]);
		try
		{
			// Same setter as iPosY, with false for the horizontal axis.
			return new WDChaine(PrintEngine.getInstance().setPosition(i_dX, false, i_bCm));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDChaine(e.getStringResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iImpressionAbandonnee
	 *
	 *
	 */
	public static WDObjet iImpressionAbandonnee()
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[11]);
		try
		{
			// The engine's abort state is returned as a WDBooleen; the query changes nothing.
			return new WDBooleen(PrintEngine.getInstance().isAborted());
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDBooleen(e.getBooleanResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iListeImprimante
	 *
	 *
	 */
	public static WDChaine iListeImprimante()
	{
		// Goes straight to PrintLauncher without entering a context or catching anything, so any
		// exception from getDefaultPrinterName reaches the caller directly. ObjetAllocator.chaine
		// builds the returned WDChaine.
		return ObjetAllocator.chaine(PrintLauncher.getDefaultPrinterName());
	}

	/**
	 * WLangage : procédure iInfoImprimante
	 *
	 *
	 */
	public static WDChaine iInfoImprimante()
	{
		// Defaults i_bDefault to true and the printer number to 0.
		return WDAPIPrint.iInfoImprimante(true, 0);
	}

	/**
	 * WLangage : procédure iInfoImprimante
	 *
	 *
	 */
	public static WDChaine iInfoImprimante(final boolean i_bDefault)
	{
		// Keeps the caller's i_bDefault and passes 0 as the printer number.
		return WDAPIPrint.iInfoImprimante(i_bDefault, 0);
	}

	/**
	 * WLangage : procédure iInfoImprimante
	 *
	 *
	 */
	public static WDChaine iInfoImprimante(final boolean i_bDefault,
	                                       int i_nPrinter)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[29]);
		try
		{
			// The flag is inverted before the call: i_bDefault true sends false to getPrinterInfo,
			// and i_bDefault false sends true.
			return new WDChaine(PrintEngine.getInstance().getPrinterInfo(!i_bDefault));
		}
		catch (final PrintException e)
		{
			WDErreurManager.reportError(contexte, e.getMessage(), e.getErrorDetail());
			// After reporting, a WDChaine built with no argument is returned, so the caller still
			// gets a string object.
			return new WDChaine();
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iParametre
	 *
	 *
	 */
	public static WDObjet iParametre(int i_nParametre)
	{
		// strings[17] is shared with the two-argument setter form of iParametre.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[17]);
		try
		{
			// The engine already returns a WDObjet, so it is handed back without wrapping, unlike
			// the other getters here.
			return PrintEngine.getInstance().getParameter(i_nParametre);
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDChaine(e.getStringResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iParametre
	 *
	 *
	 */
	public static WDBooleen iParametre(int i_nParametre,
	                                   WDObjet i_wdValeur)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[17]);
		try
		{
			// setParameter receives the WDObjet value as given and its boolean becomes the result.
			return new WDBooleen(PrintEngine.getInstance().setParameter(i_nParametre, i_wdValeur));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDBooleen(e.getBooleanResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iLargeurPage
	 *
	 *
	 */
	public static WDReel iLargeurPage()
	{
		// strings[4] names the context for the page width query.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[4]);
		try
		{
			// The page width comes from the engine and is returned as a real.
			return new WDReel(PrintEngine.getInstance().getPageWidth());
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDReel(e.getDoubleResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iHauteurPage
	 *
	 *
	 */
	public static WDReel iHauteurPage()
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[15]);
		try
		{
			// The page height comes from the engine and is returned as a real.
			return new WDReel(PrintEngine.getInstance().getPageHeight());
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDReel(e.getDoubleResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iHauteurPage
	 *
	 *
	 */
	public static WDObjet iHauteurPage(int i_nType)
	{
		// The same context name as the no-argument form is used, but this overload returns an
		// integer.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[15]);
		try
		{
			// i_nType picks the unit inside getPageHeightInUnit, and the result is wrapped as a
			// WDEntier4 rather than a real.
			return new WDEntier4(PrintEngine.getInstance().getPageHeightInUnit(i_nType));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDEntier4(e.getIntResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iMarge
	 *
	 *
	 */
	public static void iMarge(double i_dD,
	                          double i_dB,
	                          double i_dH,
	                          double i_dG)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[23]);
		try
		{
			// The arguments are reordered for setMargins: the third parameter goes first, then the
			// first, the fourth and the second. For example iMarge(1, 2, 3, 4) calls setMargins(3,
			// 1, 4, 2).
			PrintEngine.getInstance().setMargins(i_dH, i_dD, i_dG, i_dB);
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iSauteLigne
	 *
	 *
	 */
	public static void iSauteLigne()
	{
		// Defaults the line count to 1.
		WDAPIPrint.iSauteLigne(1);
	}

	/**
	 * WLangage : procédure iSauteLigne
	 *
	 *
	 */
	public static void iSauteLigne(int i_nNblignes)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[36]);
		try
		{
			// The count is forwarded unchanged; this method does not check for zero or negative
			// counts, so the engine decides what they do.
			PrintEngine.getInstance().skipLines(i_nNblignes);
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iSautePage
	 *
	 *
	 */
	public static void iSautePage()
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[26]);
		try
		{
			// Starts a new page in the engine; the procedure has no return value.
			PrintEngine.getInstance().newPage();
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iNumPage
	 *
	 *
	 */
	public static WDEntier4 iNumPage()
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[7]);
		try
		{
			// The current page number comes from the engine as an int and is wrapped as a
			// WDEntier4.
			return new WDEntier4(PrintEngine.getInstance().getPageNumber());
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDEntier4(e.getIntResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iRaz
	 *
	 *
	 */
	public static void iRaz()
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[16]);
		try
		{
			// Resets the engine's state; errors are only reported, never returned.
			PrintEngine.getInstance().reset();
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iFinImprime
	 *
	 *
	 */
	public static void iFinImprime()
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[31]);
		try
		{
			// Ends the current print job in the engine; a failure is reported through
			// handleException.
			PrintEngine.getInstance().endPrint();
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iTrait
	 *
	 *
	 */
	public static WDObjet iTrait(double i_dX1,
	                             double i_dY1,
	                             double i_dX2,
	                             double i_dY2)
	{
		// Defaults thickness to 1, style to 0 and colour to -1.
		return WDAPIPrint.iTrait(i_dX1, i_dY1, i_dX2, i_dY2, 1, 0, -1);
	}

	/**
	 * WLangage : procédure iTraitH
	 *
	 *
	 */
	public static WDObjet iTraitH(double i_dCoordXHY,
	                              double i_dCoordYHY,
	                              double i_dLargHYAVecArrondis)
	{
		// Defaults i_nEpaisseur to 0 and i_nStyle to -1; the two-argument form also sets the third
		// value to 1.
		return WDAPIPrint.iTraitH(i_dCoordXHY, i_dCoordYHY, i_dLargHYAVecArrondis, 0, -1);
	}

	/**
	 * WLangage : procédure iTrait
	 *
	 *
	 */
	public static WDObjet iTrait(double i_dX1,
	                             double i_dY1,
	                             double i_dX2,
	                             double i_dY2,
	                             double i_dEpaisseur)
	{
		// Keeps the caller's thickness and defaults style to 0 and colour to -1.
		return WDAPIPrint.iTrait(i_dX1, i_dY1, i_dX2, i_dY2, i_dEpaisseur, 0, -1);
	}

	/**
	 * WLangage : procédure iTrait
	 *
	 *
	 */
	public static WDObjet iTrait(double i_dX1,
	                             double i_dY1,
	                             double i_dX2,
	                             double i_dY2,
	                             double i_dEpaisseur,
	                             int i_nStyle)
	{
		// Only the colour is defaulted, to -1.
		return WDAPIPrint.iTrait(i_dX1, i_dY1, i_dX2, i_dY2, i_dEpaisseur, i_nStyle, -1);
	}

	/**
	 * WLangage : procédure iTrait
	 *
	 *
	 */
	public static WDObjet iTrait(double i_dX1,
	                             double i_dY1,
	                             double i_dX2,
	                             double i_dY2,
	                             double i_dEpaisseur,
	                             int i_nStyle,
	                             int i_nCouleur)
	{
		// strings[28] names the iTrait context; iLigne uses strings[0] for the same engine call.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[28]);
		try
		{
			// drawLine takes both x values before both y values, so the call order is X1, X2, Y1,
			// Y2 rather than the WLangage order X1, Y1, X2, Y2. iTrait passes its style and colour
			// and ColorFilter2.BUTT; iLigne reuses drawLine with ColorFilter2.ROUNDED.
			return new WDBooleen(PrintEngine.getInstance()
			                                .drawLine(i_dX1, i_dX2, i_dY1, i_dY2, i_dEpaisseur, i_nStyle, i_nCouleur,
			                                		ColorFilter2.BUTT));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDBooleen(e.getBooleanResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iTraitH
	 *
	 *
	 */
	public static WDObjet iTraitH(double i_dCoordXHY,
	                              double i_dCoordYHY)
	{
		// Defaults the third value to 1, i_nEpaisseur to 0 and i_nStyle to -1.
		return WDAPIPrint.iTraitH(i_dCoordXHY, i_dCoordYHY, 1, 0, -1);
	}

	/**
	 * WLangage : procédure iTraitH
	 *
	 *
	 */
	public static WDObjet iTraitH(double i_dCoordXHY,
	                              double i_dCoordYHY,
	                              double i_dLargHYAVecArrondis,
	                              int i_nEpaisseur)
	{
		// Only the style is defaulted, to -1.
		return WDAPIPrint.iTraitH(i_dCoordXHY, i_dCoordYHY, i_dLargHYAVecArrondis, i_nEpaisseur, -1);
	}

	/**
	 * WLangage : procédure iTraitH
	 *
	 *
	 */
	public static WDObjet iTraitH(double i_dCoordXHY,
	                              double i_dCoordYHY,
	                              double i_dLargHYAVecArrondis,
	                              int i_nEpaisseur,
	                              int i_nStyle)
	{
		// strings[37] names the horizontal-line context; iTraitV uses strings[2].
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[37]);
		try
		{
			// All five values are forwarded in their WLangage order, unlike drawLine, which
			// regroups coordinates.
			return new WDBooleen(PrintEngine.getInstance()
			                                .drawHorizontalLine(i_dCoordXHY, i_dCoordYHY, i_dLargHYAVecArrondis,
			                                		i_nEpaisseur, i_nStyle));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDBooleen(e.getBooleanResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iTraitV
	 *
	 *
	 */
	public static WDObjet iTraitV(double i_dCoordXHY,
	                              double i_dCoordYHY)
	{
		// Same defaults as the two-argument iTraitH: 1, 0 and -1.
		return WDAPIPrint.iTraitV(i_dCoordXHY, i_dCoordYHY, 1, 0, -1);
	}

	/**
	 * WLangage : procédure iTraitV
	 *
	 *
	 */
	public static WDObjet iTraitV(double i_dCoordXHY,
	                              double i_dCoordYHY,
	                              double i_dLargHYAVecArrondis)
	{
		// Defaults i_nEpaisseur to 0 and i_nStyle to -1.
		return WDAPIPrint.iTraitV(i_dCoordXHY, i_dCoordYHY, i_dLargHYAVecArrondis, 0, -1);
	}

	/**
	 * WLangage : procédure iTraitV
	 *
	 *
	 */
	public static WDObjet iTraitV(double i_dCoordXHY,
	                              double i_dCoordYHY,
	                              double i_dLargHYAVecArrondis,
	                              int i_nEpaisseur)
	{
		// Only the style is defaulted, to -1.
		return WDAPIPrint.iTraitV(i_dCoordXHY, i_dCoordYHY, i_dLargHYAVecArrondis, i_nEpaisseur, -1);
	}

	/**
	 * WLangage : procédure iTraitV
	 *
	 *
	 */
	public static WDObjet iTraitV(double i_dCoordXHY,
	                              double i_dCoordYHY,
	                              double i_dLargHYAVecArrondis,
	                              int i_nEpaisseur,
	                              int i_nStyle)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[2]);
		try
		{
			// Mirrors iTraitH with drawVerticalLine and the same argument order.
			return new WDBooleen(PrintEngine.getInstance()
			                                .drawVerticalLine(i_dCoordXHY, i_dCoordYHY, i_dLargHYAVecArrondis,
			                                		i_nEpaisseur, i_nStyle));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDBooleen(e.getBooleanResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Draws through the same drawLine call as iTrait but with ColorFilter2.ROUNDED line ends; this
	 * form defaults the pen style to -1, thickness to 1 and i_nPixels to 0.
	 */
	public static WDObjet iLigne(double i_dX1,
	                             double i_dY1,
	                             double i_dX2,
	                             double i_dY2)
	{
		return WDAPIPrint.iLigne(i_dX1, i_dY1, i_dX2, i_dY2, -1, 1, 0);
	}

	/**
	 * Keeps the caller's pen style and defaults thickness to 1 and i_nPixels to 0.
	 */
	public static WDObjet iLigne(double i_dX1,
	                             double i_dY1,
	                             double i_dX2,
	                             double i_dY2,
	                             int i_nPenStyle)
	{
		return WDAPIPrint.iLigne(i_dX1, i_dY1, i_dX2, i_dY2, i_nPenStyle, 1, 0);
	}

	/**
	 * Only i_nPixels is defaulted, to 0.
	 */
	public static WDObjet iLigne(double i_dX1,
	                             double i_dY1,
	                             double i_dX2,
	                             double i_dY2,
	                             final int i_nPenStyle,
	                             double i_dEpaisseur)
	{
		return WDAPIPrint.iLigne(i_dX1, i_dY1, i_dX2, i_dY2, i_nPenStyle, i_dEpaisseur, 0);
	}

	/**
	 * The pen style comes before thickness in this signature, but drawLine receives thickness
	 * first.
	 */
	public static WDObjet iLigne(double i_dX1,
	                             double i_dY1,
	                             double i_dX2,
	                             double i_dY2,
	                             final int i_nPenStyle,
	                             double i_dEpaisseur,
	                             int i_nPixels)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[0]);
		try
		{
			// Here the slot after thickness receives i_nPixels and the next one the pen style,
			// where iTrait passes its style and colour. The coordinate order X1, X2, Y1, Y2 is the
			// same as in iTrait.
			return new WDBooleen(PrintEngine.getInstance()
			                                .drawLine(i_dX1, i_dX2, i_dY1, i_dY2, i_dEpaisseur, i_nPixels, i_nPenStyle,
			                                		ColorFilter2.ROUNDED));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDBooleen(e.getBooleanResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iCadre
	 *
	 *
	 */
	public static void iCadre(double i_dX,
	                          double i_dY,
	                          double i_dLargeur,
	                          double i_dHauteur)
	{
		// Defaults: thickness 1, line style 0, fill style 0, fill colour -1, line colour 0 and
		// line-end shape 15.
		WDAPIPrint.iCadre(i_dX, i_dY, i_dLargeur, i_dHauteur, 1, 0, 0, -1, 0, 15);
	}

	/**
	 * WLangage : procédure iCadre
	 *
	 *
	 */
	public static void iCadre(double i_dX,
	                          double i_dY,
	                          double i_dLargeur,
	                          double i_dHauteur,
	                          double i_dEpaisseur)
	{
		// Keeps the caller's thickness; the other five values take the four-argument defaults.
		WDAPIPrint.iCadre(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, 0, 0, -1, 0, 15);
	}

	/**
	 * WLangage : procédure iCadre
	 *
	 *
	 */
	public static void iCadre(double i_dX,
	                          double i_dY,
	                          double i_dLargeur,
	                          double i_dHauteur,
	                          double i_dEpaisseur,
	                          int i_nStyleLigne)
	{
		// Keeps the line style and defaults fill style 0, fill colour -1, line colour 0 and shape
		// 15.
		WDAPIPrint.iCadre(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, i_nStyleLigne, 0, -1, 0, 15);
	}

	/**
	 * WLangage : procédure iCadre
	 *
	 *
	 */
	public static void iCadre(double i_dX,
	                          double i_dY,
	                          double i_dLargeur,
	                          double i_dHauteur,
	                          double i_dEpaisseur,
	                          int i_nStyleLigne,
	                          int i_nStyleRemplissage)
	{
		// Keeps the fill style and defaults fill colour -1, line colour 0 and shape 15.
		WDAPIPrint.iCadre(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, i_nStyleLigne, i_nStyleRemplissage, -1, 0,
				15);
	}

	/**
	 * WLangage : procédure iCadre
	 *
	 *
	 */
	public static void iCadre(double i_dX,
	                          double i_dY,
	                          double i_dLargeur,
	                          double i_dHauteur,
	                          double i_dEpaisseur,
	                          int i_nStyleLigne,
	                          int i_nStyleRemplissage,
	                          int i_nCouleurRemplissage)
	{
		// Defaults only line colour to 0 and shape to 15.
		WDAPIPrint.iCadre(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, i_nStyleLigne, i_nStyleRemplissage,
				i_nCouleurRemplissage, 0, 15);
	}

	/**
	 * WLangage : procédure iCadre
	 *
	 *
	 */
	public static void iCadre(double i_dX,
	                          double i_dY,
	                          double i_dLargeur,
	                          double i_dHauteur,
	                          double i_dEpaisseur,
	                          int i_nStyleLigne,
	                          int i_nStyleRemplissage,
	                          int i_nCouleurRemplissage,
	                          int i_nCouleurLigne)
	{
		// Defaults only the line-end shape, to 15.
		WDAPIPrint.iCadre(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, i_nStyleLigne, i_nStyleRemplissage,
				i_nCouleurRemplissage, i_nCouleurLigne, 15);
	}

	/**
	 * WLangage : procédure iCadre
	 *
	 *
	 */
	public static void iCadre(double i_dX,
	                          double i_dY,
	                          double i_dLargeur,
	                          double i_dHauteur,
	                          double i_dEpaisseur,
	                          int i_nStyleLigne,
	                          int i_nStyleRemplissage,
	                          int i_nCouleurRemplissage,
	                          int i_nCouleurLigne,
	                          int i_nFormeFinDeLigne)
	{
		// strings[33] names the iCadre context; iCadreArrondi uses strings[8] with the same
		// drawRectangle.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[33]);
		try
		{
			// The two trailing -1 values fill the slots that iCadreArrondi uses for its own
			// values, so plain and rounded frames share one drawRectangle.
			PrintEngine.getInstance()
			           .drawRectangle(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, i_nStyleLigne,
			                   i_nStyleRemplissage, i_nCouleurRemplissage, i_nCouleurLigne, i_nFormeFinDeLigne, -1, -1);
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iCadreArrondi
	 *
	 *
	 */
	public static void iCadreArrondi(double i_dX,
	                                 double i_dY,
	                                 double i_dLargeur,
	                                 double i_dHauteur,
	                                 double i_dEpaisseur,
	                                 double i_dL)
	{
		// Defaults i_dH to 1, line style 0, fill style 0 and line colour -1; the ten-argument form
		// then adds fill colour 0.
		WDAPIPrint.iCadreArrondi(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, i_dL, 1, 0, 0, -1);
	}

	/**
	 * WLangage : procédure iCadreArrondi
	 *
	 *
	 */
	public static void iCadreArrondi(double i_dX,
	                                 double i_dY,
	                                 double i_dLargeur,
	                                 double i_dHauteur,
	                                 double i_dEpaisseur,
	                                 double i_dL,
	                                 double i_dH)
	{
		// Keeps i_dH and defaults line style 0, fill style 0 and line colour -1.
		WDAPIPrint.iCadreArrondi(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, i_dL, i_dH, 0, 0, -1);
	}

	/**
	 * WLangage : procédure iCadreArrondi
	 *
	 *
	 */
	public static void iCadreArrondi(double i_dX,
	                                 double i_dY,
	                                 double i_dLargeur,
	                                 double i_dHauteur,
	                                 double i_dEpaisseur,
	                                 double i_dL,
	                                 double i_dH,
	                                 int i_nStyleLigne)
	{
		// Keeps the line style and defaults fill style 0 and line colour -1.
		WDAPIPrint.iCadreArrondi(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, i_dL, i_dH, i_nStyleLigne, 0, -1);
	}

	/**
	 * WLangage : procédure iCadreArrondi
	 *
	 *
	 */
	public static void iCadreArrondi(double i_dX,
	                                 double i_dY,
	                                 double i_dLargeur,
	                                 double i_dHauteur,
	                                 double i_dEpaisseur,
	                                 double i_dL,
	                                 double i_dH,
	                                 int i_nStyleLigne,
	                                 int i_nStyleRemplissage)
	{
		// Defaults only the line colour, to -1.
		WDAPIPrint.iCadreArrondi(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, i_dL, i_dH, i_nStyleLigne,
				i_nStyleRemplissage, -1);
	}

	/**
	 * WLangage : procédure iCadreArrondi
	 *
	 *
	 */
	public static void iCadreArrondi(double i_dX,
	                                 double i_dY,
	                                 double i_dLargeur,
	                                 double i_dHauteur,
	                                 double i_dEpaisseur,
	                                 double i_dL,
	                                 double i_dH,
	                                 int i_nStyleLigne,
	                                 int i_nStyleRemplissage,
	                                 int i_nCouleurLigne)
	{
		// Defaults the fill colour to 0 before the full call.
		WDAPIPrint.iCadreArrondi(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, i_dL, i_dH, i_nStyleLigne,
				i_nStyleRemplissage, i_nCouleurLigne, 0);
	}

	/**
	 * WLangage : procédure iCadreArrondi
	 *
	 *
	 */
	public static void iCadreArrondi(double i_dX,
	                                 double i_dY,
	                                 double i_dLargeur,
	                                 double i_dHauteur,
	                                 double i_dEpaisseur,
	                                 double i_dL,
	                                 double i_dH,
	                                 int i_nStyleLigne,
	                                 int i_nStyleRemplissage,
	                                 int i_nCouleurLigne,
	                                 int i_nCouleurRemplissage)
	{
		// strings[8] names the context for every iCadreArrondi overload, since all of them end
		// here.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[8]);
		try
		{
			// The rounded form reuses drawRectangle: i_dH takes the fifth slot, 0 goes where
			// iCadre passes the line-end shape, and the last two slots, which iCadre fills with
			// -1, receive i_dEpaisseur and i_dL.
			PrintEngine.getInstance()
			           .drawRectangle(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dH, i_nStyleLigne, i_nStyleRemplissage,
			                   i_nCouleurLigne, i_nCouleurRemplissage, 0, i_dEpaisseur, i_dL);
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iEllipse
	 *
	 *
	 */
	public static void iEllipse(double i_dX,
	                            double i_dY,
	                            double i_dLargeur,
	                            double i_dHauteur)
	{
		// Defaults: thickness 1, line style 0, fill style 0, fill colour -1, and line colour 0 in
		// the nine-argument form.
		WDAPIPrint.iEllipse(i_dX, i_dY, i_dLargeur, i_dHauteur, 1, 0, 0, -1);
	}

	/**
	 * WLangage : procédure iEllipse
	 *
	 *
	 */
	public static void iEllipse(double i_dX,
	                            double i_dY,
	                            double i_dLargeur,
	                            double i_dHauteur,
	                            double i_dEpaisseur)
	{
		// Keeps the caller's thickness and defaults line style 0, fill style 0 and fill colour -1.
		WDAPIPrint.iEllipse(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, 0, 0, -1);
	}

	/**
	 * WLangage : procédure iEllipse
	 *
	 *
	 */
	public static void iEllipse(double i_dX,
	                            double i_dY,
	                            double i_dLargeur,
	                            double i_dHauteur,
	                            double i_dEpaisseur,
	                            int i_nStyleLigne)
	{
		// Keeps the line style and defaults fill style 0 and fill colour -1.
		WDAPIPrint.iEllipse(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, i_nStyleLigne, 0, -1);
	}

	/**
	 * WLangage : procédure iEllipse
	 *
	 *
	 */
	public static void iEllipse(double i_dX,
	                            double i_dY,
	                            double i_dLargeur,
	                            double i_dHauteur,
	                            double i_dEpaisseur,
	                            int i_nStyleLigne,
	                            int i_nStyleRemplissage)
	{
		// Defaults only the fill colour, to -1.
		WDAPIPrint.iEllipse(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, i_nStyleLigne, i_nStyleRemplissage, -1);
	}

	/**
	 * WLangage : procédure iEllipse
	 *
	 *
	 */
	public static void iEllipse(double i_dX,
	                            double i_dY,
	                            double i_dLargeur,
	                            double i_dHauteur,
	                            double i_dEpaisseur,
	                            int i_nStyleLigne,
	                            int i_nStyleRemplissage,
	                            int i_nCouleurRemplissage)
	{
		// Defaults the line colour to 0 for the full call.
		WDAPIPrint.iEllipse(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, i_nStyleLigne, i_nStyleRemplissage,
				i_nCouleurRemplissage, 0);
	}

	/**
	 * WLangage : procédure iEllipse
	 *
	 *
	 */
	public static void iEllipse(double i_dX,
	                            double i_dY,
	                            double i_dLargeur,
	                            double i_dHauteur,
	                            double i_dEpaisseur,
	                            int i_nStyleLigne,
	                            int i_nStyleRemplissage,
	                            int i_nCouleurRemplissage,
	                            int i_nCouleurLigne)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[30]);
		try
		{
			// All nine values reach drawEllipse in their WLangage order, with no reordering and no
			// cap argument.
			PrintEngine.getInstance()
			           .drawEllipse(i_dX, i_dY, i_dLargeur, i_dHauteur, i_dEpaisseur, i_nStyleLigne,
			                   i_nStyleRemplissage, i_nCouleurRemplissage, i_nCouleurLigne);
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure gglImprimeDocument
	 *
	 *
	 */
	public static final WDBooleen gglImprimeDocument(String i_strNomFichier)
	{
		// Entered with an option value, as iImprimePDF is, and the file goes to PrintLauncher
		// rather than PrintEngine.
		WDContexte contexte = ContextRegistry.enterWithOptions(WDAPIPrint.strings[35], 32);
		try
		{
			PrintLauncher.printFileUri(i_strNomFichier);
			// True follows any printFileUri call that returns without throwing; a PrintException
			// is reported and gives false.
			return new WDBooleen(true);
		}
		catch (final PrintException e)
		{
			WDErreurManager.reportError(contexte, e.getMessage(), e.getErrorDetail());
			return new WDBooleen(false);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * WLangage : procédure iDestination
	 *
	 *
	 */
	public static WDObjet iDestination(int i_nInfoPortFichier)
	{
		// Defaults the printer name to an empty string.
		return WDAPIPrint.iDestination(i_nInfoPortFichier, "");
	}

	/**
	 * WLangage : procédure iDestination
	 *
	 *
	 */
	public static WDObjet iDestination(final int i_nInfoPortFichier,
	                                   final String i_strImprimante)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[1]);
		try
		{
			PrintEngine.getInstance().setDestination(i_nInfoPortFichier, i_strImprimante);

			// The returned 1 is fixed and does not come from setDestination; any failure goes
			// through the catch instead.
			return new WDEntier4(1);
		}
		catch (final PrintException e)
		{
			// Unlike the other PrintException handlers here, this one calls handleException and
			// returns the exception's int result rather than calling reportError.
			WDErreurManager.handleException(e);
			return new WDEntier4(e.getIntResult());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Defaults i_nPixels to 0 and both line bounds to -1, then delegates to the five-argument
	 * form.
	 */
	public static WDReel iHauteurZone(String i_strChaine,
	                                  double i_dH)
	{
		return WDAPIPrint.iHauteurZone(i_strChaine, i_dH, 0, -1, -1);
	}

	/**
	 * WLangage : procédure iHauteurZone
	 *
	 *
	 */
	public static WDReel iHauteurZone(String i_strChaine,
	                                  double i_dH,
	                                  int i_nPixels)
	{
		// Keeps the caller's i_nPixels and defaults both bounds to -1.
		return WDAPIPrint.iHauteurZone(i_strChaine, i_dH, i_nPixels, -1, -1);
	}

	/**
	 * WLangage : procédure iHauteurZone
	 *
	 *
	 */
	public static WDReel iHauteurZone(String i_strChaine,
	                                  double i_dH,
	                                  int i_nPixels,
	                                  int i_nMinLigne)
	{
		// Only the maximum bound is defaulted, to -1.
		return WDAPIPrint.iHauteurZone(i_strChaine, i_dH, i_nPixels, i_nMinLigne, -1);
	}

	/**
	 * WLangage : procédure iHauteurZone
	 *
	 *
	 */
	public static WDReel iHauteurZone(String i_strChaine,
	                                  double i_dL,
	                                  int i_nPixels,
	                                  int i_nMinLigne,
	                                  int i_nMaxLigne)
	{
		// strings[18] names the context for every iHauteurZone overload.
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[18]);
		try
		{
			// Unlike iImprimeZone, negative line bounds are passed to getTextHeight unchanged
			// rather than replaced by 1 and the text length. The second slot carries the value
			// that iHauteurTexte sets to -1.
			return new WDReel(PrintEngine.getInstance().getTextHeight(i_strChaine, i_dL, null, 0, i_nMinLigne, i_nMaxLigne));
		}
		catch (final WDAPIException e)
		{
			WDErreurManager.handleException(e);
			return new WDReel(e.getDoubleResult());
		}
		finally
		{
			contexte.release();
		}
	}

	public static WDChaine iDernierFichier()
	{
		// Defaults the count to 0.
		return iDernierFichier(0);
	}

	/**
	 * Returns the engine's last file as a WDChaine inside a context. There is no catch, so an
	 * exception from getLastFile propagates to the caller after finally has released the context.
	 */
	public static WDChaine iDernierFichier(int i_nNbMax)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[32]);
		try
		{
			return new WDChaine(PrintEngine.getInstance().getLastFile());
		}
		finally
		{
			contexte.release();
		}
	}

	public static void iFenetreAbandon(boolean i_bAfficher)
	{
		// Defaults both title and message to null before delegating.
		iFenetreAbandon(i_bAfficher, null, null);
	}

	public static void iFenetreAbandon(boolean i_bAfficher,
	                                   String i_strTitre)
	{
		// Keeps the title and defaults the message to null.
		iFenetreAbandon(i_bAfficher, i_strTitre, null);
	}

	/**
	 * WLangage : procédure iFenetreAbandon
	 *
	 *
	 */
	public static void iFenetreAbandon(boolean i_bAfficher,
	                                   String i_strTitre,
	                                   String i_strMessage)
	{
		WDContexte contexte = ContextRegistry.enter(WDAPIPrint.strings[3]);
		try
		{
			// There is no catch here: any exception from setAbortWindow reaches the caller, with
			// the context still released by finally.
			PrintEngine.getInstance().setAbortWindow(i_bAfficher, i_strTitre, i_strMessage);
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Decodes an obfuscated string by XOR-ing each character with a cyclic key.
	 */
	private static String decodeChars(final char[] i_tabChars)
	{
		// The array is rewritten in place and then turned into a String, so the caller's array no
		// longer holds its input. toChars hands over a fresh array from toCharArray, so no other
		// code sees the change.
		int length = i_tabChars.length;
		for (int i = 0; length > i; i++)
		{
			char current = i_tabChars[i];
			// The position modulo 5 selects one of five constants, so the key repeats every five
			// characters; positions 0 and 5 use the same value.
			int keyIndex = i % 5;
			i_tabChars[i] = (char) (current ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 99 : 72 : 80 : 96 : 4));
		}
		// intern returns the pooled String for this content, so equal entries of the table share
		// one instance.
		return new String(i_tabChars).intern();
	}

	private static char[] toChars(final String i_str)
	{
		// toCharArray returns a new array, which is what lets decodeChars overwrite it without
		// touching the source String.
		char[] chars = i_str.toCharArray();
		// Only a one-character input gets this extra XOR before decodeChars runs; inputs of any
		// other length are returned as they are.
		if (chars.length == 1)
		{
			chars[0] ^= 0x63;
		}
		return chars;
	}
}

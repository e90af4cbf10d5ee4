/*
 * Drives a PDF reader field: opening and closing a document, highlighting matches, searching
 * forward and backward, and turning to a page. Each public method opens a context with an entry of
 * label and CONTEXT, resolves the field with getPdfField and releases the context in finally. Only
 * lecteurPDFOuvre catches an exception, a PdfException; the other methods let any exception
 * propagate after the release. The shorter overloads fill in defaults: an empty password, the
 * color 0x00FFFF with flags 0, and search flags 0.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.ObjectMessageException;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.pdf.PdfException;
import fr.pcsoft.wdjava.ui.champs.pdf.WDChampLecteurPDF;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;

public class WDAPILecteurPDF {

	public static void lecteurPDFFerme(WDObjet aWdChampLecteurPDF)
	{
		WDContexte c= ContextRegistry.openContext(label[2], CONTEXT);
		try
		{
			// A failed lookup is reported by getPdfField before closeDocument is reached.
			getPdfField(aWdChampLecteurPDF).closeDocument();
		}
		finally
		{
			c.release();
		}
	}

	/**
	 * Lookup failures raise a two-message error with parameter position 1, then the exception's
	 * message, or describeError(1035) for an ObjectMessageException. If raiseError returns, null
	 * is returned.
	 */
	private static WDChampLecteurPDF getPdfField(WDObjet aObj) {
        WDChampLecteurPDF champPdf = null;
        try
        {
            champPdf=ObjetLookup.getTypedObjet(aObj, WDChampLecteurPDF.class);
        }
        catch (SimpleException e)
        {
            WDErreurManager.raiseError(new String[]{LocalizedMessages.getMessage(label[0], String.valueOf(1)),
                    e.getMessage()});
        }
        catch(ObjectMessageException e)
        {
            WDErreurManager.raiseError(new String[]{LocalizedMessages.getMessage(label[0], String.valueOf(1)),
                    e.describeError(1035)});
        }

        return champPdf;
    }

    public static WDObjet lecteurPDFOuvre(WDObjet aWdChampLecteurPDF, WDObjet cheminPDF)
	{
		// An empty password is used when none is given.
		return lecteurPDFOuvre(aWdChampLecteurPDF,cheminPDF,"");
	}

	public static WDObjet lecteurPDFOuvre(WDObjet aWdChampLecteurPDF, WDObjet cheminPDF, String motDePasse)
	{
		WDContexte c= ContextRegistry.openContext(label[1], CONTEXT);
		try
		{
			// The third argument is always false from this API.
			getPdfField(aWdChampLecteurPDF).openDocument(cheminPDF, motDePasse, false);
			return new WDBooleen(true);
		}
		catch(PdfException e)
		{
			WDErreurManager.raiseError(c,e.getMessage(),e.getExtra());
			// If raiseError returns, the PdfException's flag is the result instead of a fixed
			// false.
			return new WDBooleen(e.isFlagged());
		}
		finally
		{
			c.release();
		}
	}

	public static WDObjet lecteurPDFSurligne(WDObjet aWdChampLecteurPDF, String aPattern)
	{
		// The default color is given as a plain WDEntier4, so it takes the getInt branch in the
		// four-argument overload.
		return lecteurPDFSurligne(aWdChampLecteurPDF, aPattern,new WDEntier4(0x00FFFF), 0);
	}

	public static WDObjet lecteurPDFSurligne(WDObjet aWdChampLecteurPDF, String aPattern, WDObjet aColor)
	{
		return lecteurPDFSurligne(aWdChampLecteurPDF, aPattern,aColor, 0);
	}

	public static WDObjet lecteurPDFSurligne(WDObjet aWdChampLecteurPDF, String aPattern, WDObjet aColor, int aFlags)
	{
		WDContexte c= ContextRegistry.openContext(label[4], CONTEXT);
		try {
			WDChampLecteurPDF champLecteurPDF = getPdfField(aWdChampLecteurPDF);
			// The color can be a WDCouleurWL, read through getColorValue, or any value read as an
			// int. Either way it goes through ColorUtils2.toDisplayColor before highlightText,
			// whose integer result is returned.
			WDCouleurWL wdcouleur = aColor.checkType(WDCouleurWL.class);
			int couleur = (wdcouleur != null) ? wdcouleur.getColorValue() : aColor.getInt();
			return new WDEntier4(champLecteurPDF.highlightText(aPattern, aFlags, ColorUtils2.toDisplayColor(couleur)));
		}
		finally {
			c.release();
		}
	}

	public static WDObjet lecteurPDFRecherchePremier(WDObjet aWdChampLecteurPDF, String aPattern)
	{
		return lecteurPDFRecherchePremier(aWdChampLecteurPDF,aPattern,0);
	}

	public static WDObjet lecteurPDFRecherchePremier(WDObjet aWdChampLecteurPDF, String aPattern, int aFlags)
	{
		WDContexte c= ContextRegistry.openContext(label[5], CONTEXT);
		try {
			WDChampLecteurPDF champLecteurPDF = getPdfField(aWdChampLecteurPDF);
			// The pattern and flags are given only here; searchNext and searchPrevious take
			// neither, so they act on whatever search state the field already holds.
			return new WDBooleen(champLecteurPDF.searchFirst(aPattern,aFlags));
		}
		finally {
			c.release();
		}
	}

	public static WDObjet lecteurPDFRechercheSuivant(WDObjet aWdChampLecteurPDF)
	{
		WDContexte c= ContextRegistry.openContext(label[6], CONTEXT);
		try {
			WDChampLecteurPDF wdcolorch = getPdfField(aWdChampLecteurPDF);
			return new WDBooleen(wdcolorch.searchNext());
		}
		finally {
			c.release();
		}
	}
	public static WDObjet lecteurPDFRecherchePrecedent(WDObjet aWdChampLecteurPDF)
	{
		WDContexte c= ContextRegistry.openContext(label[3], CONTEXT);
		try {
			WDChampLecteurPDF wdcolorch = getPdfField(aWdChampLecteurPDF);
			return new WDBooleen(wdcolorch.searchPrevious());
		}
		finally {
			c.release();
		}
	}

	public static void lecteurPDFTournePage(WDObjet aWdChampLecteurPDF, int aIndexPage,int animationTournePage)
	{
		WDContexte c= ContextRegistry.openContext(label[7], CONTEXT);
		try
		{
			// The page index goes through decrementIfPositive before scrollToPage, and getView is
			// used without a null check.
			WDChampLecteurPDF champLecteurPDF = getPdfField(aWdChampLecteurPDF);
			//noinspection ConstantConditions
	        champLecteurPDF.getView().scrollToPage(ValueConverter.decrementIfPositive(aIndexPage));
		}
		finally
		{
			c.release();
		}
	}
	
	
	/**
	 * Context code passed by every public method.
	 */
	private static final int CONTEXT=12;
	/**
	 * Eight entries: entry 0 is the message key used by getPdfField, and entries 1 to 7 name the
	 * public methods' contexts.
	 */
	private static final String[] label= {decode(prepare("")),
                                          decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare(""))
                                          };

	// XORs each character with a five-value repeating key
	private static String decode(char s[]) {
         int k = s.length;
        for (int i = 0; k > i; i++) {
            char c = s[i];
            // The key follows i % 5, so index 4 takes the last key and index 5 starts again at
            // case 0.
            switch (i % 5) {
                case 0:
                    c^=83;
                    break;
                case 1:
                    c^=42;
                    break;
                case 2:
                    c^=23;
                    break;
                case 3:
                    c^=50;
                    break;
                case 4:
                    c^=98;
                    break;
            }
            s[i] = c;
        }
        return new String(s).intern();
    }
    
    /**
     * Only a single-character input is XORed, with 98.
     */
    private static char[] prepare(String str) {

        char chars[] = str.toCharArray();
        int len = chars.length;
        if (len == 1)
            chars[0] ^= 98;
        return chars;

    }
}

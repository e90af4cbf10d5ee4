/*
 * Exposes static entry points that act on HTML editor fields and HTML display fields. Each entry
 * point opens a WDContexte from ContextRegistry, using a name taken from contextNames and the
 * shared contextFlag. It then resolves its first argument through getEditeurHTML or getHTMLChamp,
 * hands the work to the field or its web view, and releases the context in a finally block. The
 * lookup helpers turn a failed ObjetLookup into a raiseError call whose first message carries the
 * argument position. Several overloads only fill in default arguments and forward to a fuller
 * variant.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.exception.ObjectMessageException;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.ui.champs.html.WDAbstractChampHTML;
import fr.pcsoft.wdjava.ui.champs.html.WDChampEditeurHTML;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;

public class WDAPIHTML
{
	/**
	 * Flag passed with every context name to ContextRegistry.openContext in this class; a subclass
	 * can read it because it is protected.
	 */
	protected final static int contextFlag = 12;

	/**
	 * Built once at class load, each entry going through stringToChars and then decodeString;
	 * entry points pick their own index, and index 6 is used only inside error messages.
	 */
	private final static String[] contextNames = new String[] { decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
			decodeString(stringToChars("")) };

	public static void editeurHTMLRecupereDocument(WDObjet occurrence, CallbackSource callback)
	{
		// The context is opened before the field lookup, so lookup failures are reported while
		// this context is active.
		WDContexte context = ContextRegistry.openContext(contextNames[7], WDAPIHTML.contextFlag);
		try
		{
			WDChampEditeurHTML editeur = getEditeurHTML(occurrence, 1);
			editeur.getDocument(callback);
		}
		finally
		{
			// Releasing in finally keeps a context from being left open when the lookup or the
			// editor call throws.
			context.release();
		}
	}

	public static void editeurHTMLFormateSelection(WDObjet occurrence, final int format, WDObjet value)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[9], WDAPIHTML.contextFlag);
		try
		{
			WDChampEditeurHTML editeur = getEditeurHTML(occurrence, 1);
			editeur.formatSelection(format, value);
		}
		finally
		{
			context.release();
		}
	}

	public static void editeurHTMLSelectionne(WDObjet occurrence, int start, int end)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[10], WDAPIHTML.contextFlag);
		try
		{
			WDChampEditeurHTML editeur = getEditeurHTML(occurrence, 1);
			editeur.getWebView().selectRange(ValueConverter.decrementIfPositive(start),
					ValueConverter.decrementIfPositive(end));
		}
		finally
		{
			context.release();
		}
	}

	public static void editeurHTMLRecupereSelection(WDObjet occurrence, CallbackSource callback)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[5], WDAPIHTML.contextFlag);
		try
		{
			WDChampEditeurHTML editeur = getEditeurHTML(occurrence, 1);
			editeur.getSelection(callback);
		}
		finally
		{
			context.release();
		}
	}

	public static void editeurHTMLRecupere(WDObjet occurrence, final int filter, CallbackSource callback)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[0], WDAPIHTML.contextFlag);
		try
		{
			WDChampEditeurHTML editeur = getEditeurHTML(occurrence, 1);
			editeur.getContent(filter, callback);
		}
		finally
		{
			context.release();
		}
	}

	public final static void htmlNavigue(WDObjet occurrence, int direction)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[2], WDAPIHTML.contextFlag);
		try
		{
			WDAbstractChampHTML<?> htmlField = getHTMLChamp(occurrence, 1);
			htmlField.naviguer(direction);
		}
		finally
		{
			context.release();
		}
	}

	/**
	 * Resolves the occurrence as a WDChampEditeurHTML; rank is the argument position written into
	 * the error message.
	 */
	protected static WDChampEditeurHTML getEditeurHTML(WDObjet occurrence, int rank)
	{

		try
		{
			return ObjetLookup.getTypedObjet(occurrence, WDChampEditeurHTML.class);
		}
		catch (SimpleException e)
		{
			// Both catch branches report through raiseError with the same first message and differ
			// only in how the cause text is built.
			WDErreurManager
					.raiseError(new String[]
						{
								LocalizedMessages.getMessage(contextNames[6], String.valueOf(rank)),
								e.getMessage()
						});
		}
		catch (ObjectMessageException e)
		{
			WDErreurManager.raiseError(new String[]
				{
						LocalizedMessages.getMessage(contextNames[6], String.valueOf(rank)),
						e.describeError(1036)
				});
		}
		// Reached only after one of the lookup exceptions has been passed to raiseError.
		return null;
	}

	public static void editeurHTMLInsere(WDObjet occurrence, String text)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[4], WDAPIHTML.contextFlag);
		try
		{
			WDChampEditeurHTML editeur = getEditeurHTML(occurrence, 1);
			editeur.getWebView().insertHtml(text);
		}
		finally
		{
			context.release();
		}
	}

	public final static WDBooleen executeJS(WDObjet identifiantControle, String jscode)
	{
		return executeJS(identifiantControle, jscode, null);
	}

	/**
	 * The result is true whenever executeJavaScript returns without throwing; it says nothing
	 * about what the script did, and any script result goes to callback, which the two-argument
	 * overload passes as null.
	 */
	public final static WDBooleen executeJS(WDObjet identifiantControle, String jscode, CallbackSource callback)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[3], WDAPIHTML.contextFlag);
		try
		{
			WDAbstractChampHTML<?> htmlField = getHTMLChamp(identifiantControle, 1);
			htmlField.getWebView().executeJavaScript(jscode,callback);
			return new WDBooleen(true);
		}
		finally
		{
			context.release();
		}
	}

	/**
	 * Forwards with a null value.
	 */
	public static void editeurHTMLFormateSelection(WDObjet occurrence, final int format)
	{
		editeurHTMLFormateSelection(occurrence, format, null);
	}

	/**
	 * Forwards with searchFrom set to -1; the shortest overload at the end of the class also sets
	 * options to 0.
	 */
	public static void editeurHTMLRecherche(WDObjet occurrence, String textToSearch,
			CallbackSource callback, int options)
	{
		editeurHTMLRecherche(occurrence, textToSearch, callback, options, -1);
	}

	/**
	 * Same pattern as getEditeurHTML, but it accepts any WDAbstractChampHTML, so executeJS and
	 * htmlNavigue work on both editor and display fields.
	 */
	protected static WDAbstractChampHTML<?> getHTMLChamp(WDObjet occurrence, int rank)
	{
		try
		{
			return ObjetLookup.getTypedObjet(occurrence, WDAbstractChampHTML.class);
		}
		catch (SimpleException e)
		{
			WDErreurManager
					.raiseError(new String[]
						{
								LocalizedMessages.getMessage(contextNames[6], String.valueOf(rank)),
								e.getMessage()
						});
		}
		catch (ObjectMessageException e)
		{
			WDErreurManager.raiseError(new String[]
				{
						LocalizedMessages.getMessage(contextNames[6], String.valueOf(rank)),
						e.describeError(1023)
				});
		}
		return null;
	}

	/**
	 * Forwards with options set to 0.
	 */
	public static void editeurHTMLRemplace(WDObjet occurrence, String textToSearchFor,
			String newText)
	{
		editeurHTMLRemplace(occurrence, textToSearchFor, newText, 0);
	}

	public static void editeurHTMLRemplace(WDObjet occurrence, String textToSearchFor,
			String newText, int options)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[8], WDAPIHTML.contextFlag);
		try
		{
			WDChampEditeurHTML editeur = getEditeurHTML(occurrence, 1);
			editeur.replace(textToSearchFor, newText, options);
		}
		finally
		{
			context.release();
		}
	}

	public static void editeurHTMLRecherche(WDObjet occurrence, String textToSearch,
			CallbackSource callback, int options, int searchFrom)
	{
		WDContexte context = ContextRegistry.openContext(contextNames[1], WDAPIHTML.contextFlag);
		try
		{
			WDChampEditeurHTML editeur = getEditeurHTML(occurrence, 1);
			editeur.search(textToSearch, options, searchFrom, callback);
		}
		finally
		{
			context.release();
		}
	}

	// Helper methods for character array string decoding
	private static String decodeString(char[] encoded)
	{
		// Rewrites the array in place, so the caller's array is consumed, and returns an interned
		// String.
		int len = encoded.length;
		int i = 0;

		while (len > i)
		{
			char c = encoded[i];
			int key;

			// The key repeats every five characters; for example index 7 gives 7 % 5 = 2, so key
			// 57 is used.
			switch (i % 5)
			{
			case 0:
				key = 112; // 'p'
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 57; // '9'
				break;
			case 3:
				key = 106; // 'j'
				break;
			default:
				key = 64; // '@'
				break;
			}

			// XOR is its own inverse, so applying the same key cycle again gives back the input
			// characters.
			encoded[i] = (char) (c ^ key);
			++i;
		}

		return new String(encoded).intern();
	}

	// Helper method preparing the character array for decodeString
	private static char[] stringToChars(String str)
	{
		char[] result = str.toCharArray();

		// A one-character input is XORed with 64 here and then with 112 at index 0 in
		// decodeString, so its net key is 112 ^ 64 = 48.
		if (result.length == 1)
		{
			result[0] ^= 64; // '@'
		}

		return result;
	}

	public static void editeurHTMLRecherche(WDObjet occurrence, String textToSearch,
			CallbackSource callback)
	{
		// Searches from the default start, -1, with options 0.
		editeurHTMLRecherche(occurrence, textToSearch, callback, 0, -1);
	}

}

/*
 * Two static barcode functions: one decodes a barcode from an image and one captures a barcode
 * through a scan. Each opens a context, delegates to BarcodeUtils, and on MediaException reports
 * the error and returns an empty WDCodeBarres. The context is closed in finally in both paths.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.media.WDCodeBarres;
import fr.pcsoft.wdjava.media.BarcodeUtils;
import fr.pcsoft.wdjava.media.MediaException;

public class WDAPICodeBarres
{
	private static final String [] strings;

	static
	{
		String [] encryptedStrings = {"", ""};
		strings = new String[encryptedStrings.length];
		for (int i = 0; i < strings.length; i++)
		{
			strings[i] = decryptString(stringToCharArray(encryptedStrings[i]));
		}
	}
	/**
	 * @return le code barres décodé, ou une instance vide de {@link WDCodeBarres} en cas d'erreur.
	 * @see WDCodeBarres
	 */
	public static final WDObjet cbDecode(final WDObjet codeBarresImage)
	{
		// Uses the default context kind, unlike cbCapture, which opens with kind 32.
		WDContexte contexteTempCxOuvert = ContextRegistry.openContextDefault(strings[1]);
		try
		{
			return BarcodeUtils.decodeBarcode(codeBarresImage);
		}
		catch (MediaException e)
		{
			// The whole exception is reported rather than a message and code tied to the context.
			WDErreurManager.reportException(e);
			return new WDCodeBarres();
		}
		finally
		{
			contexteTempCxOuvert.close();
		}
	}
	/**
	 * @return le code à barres scanné (instance de {@link WDCodeBarres})
	 */
	public static WDCodeBarres cbCapture(int methodeDecodage) {
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[0],32);
		try
		{
			return BarcodeUtils.scanBarcode(methodeDecodage);
		}
		catch (MediaException exception)
		{
			// Reports the message and error code against the open context, then returns an empty
			// result instead of rethrowing.
			WDErreurManager.reportErrorInContext(contexteTempCxOuvert,exception.getMessage(), exception.getErrorCode());
			return new WDCodeBarres();
		}
		finally
		{
			contexteTempCxOuvert.close();
		}
	}
	public static WDCodeBarres cbCapture() {
		// Decoding method 0 is the default.
		return cbCapture(0);
	}
	
	private static String decryptString(char[] stringChars)
	{
		for(int i=0,size=stringChars.length;size>i;i++)
		{
			// XORs each char in place with the five-value cyclic key 109, 89, 66, 2, 99, masks to
			// 16 bits, and interns the result.
			stringChars[i] = (char) ((stringChars[i]^(i%5==0?109:i%5==1?89:i%5==2?66:i%5==3?2:99))&65535);
		}
		return new String(stringChars).intern();
	}

	private static char[] stringToCharArray(String s)
	{
		char[] stringChars = s.toCharArray();
		if (stringChars.length == 1)
		{
			// A one-char entry is XORed with 99 here and then with 109 in decryptString.
			stringChars[0]^=99;
		}
		return stringChars;
	}
}

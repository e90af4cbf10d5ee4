/*
 * Delivers the outcome of a selection query to a callback. A non-empty result is parsed by
 * WDEdtHTMLSelection.fromString and passed as the single argument. An error is first reported,
 * then passed as a selection instance marked in error, so the callback still gets one argument.
 * The static key is built once at class load by decrypt.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.poo.WDInstanceEnErreur;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class JsSelectionCallback extends HtmlCallback
{
	final WDChampEditeurHTML	html;
	final WDCallback			callback;

	public void onResult(String texte)
	{
		// An empty result only trips the debug assertion; the callback is then never invoked.
		AssertChecks.assertNotEmptyString(texte, key);
		if (!StringUtils.isEmpty(texte))
		{
			this.callback.execute(new WDObjet[] { WDEdtHTMLSelection.fromString(texte) });
		}
	}

	public void onError(String errorMessage)
	{
		WDErreurManager.reportError(WDAppelContexte.getContexte(), errorMessage);
		this.callback.execute(new WDObjet[] { new WDInstanceEnErreur(new WDEdtHTMLSelection(), new ErrorCodeException(errorMessage)) });
	}

	JsSelectionCallback(WDChampEditeurHTML html, WDWebView owner, WDCallback callback)
	{
		super(owner);
		this.html = html;
		this.callback = callback;
	}
	
	private static final String	key;
	
	// Reverses the rotating XOR applied to the constant strings
	private static String decrypt(char[] data)
	{
		int i = 0;
		int size = data.length;
		// Each char is XORed with one of five constants chosen by its index modulo 5, so index 5
		// reuses the index-0 constant.
		for (i=0; size>i;i++)
		{
			char val = data[i];
			switch (i % 5)
			{
				case 0:
				{
					val ^= 0x7d;
					break;
				}
				case 1:
				{
					val ^= 0x78;
					break;
				}
				case 2:
				{
					val ^= 0x6e;
					break;
				}
				case 3:
				{
					val ^= 0x7d;
					break;
				}
				default:
				{
					val ^= 0x2c;
					break;
				}
			}
			data[i] = val;
		}
		// Interning makes equal results share one String instance.
		return new String(data).intern();
	}
	private static char[] toKeyChars(String key)
	{
		char []data = key.toCharArray();
		// A one-char input is XORed here with the index-4 constant and then again in decrypt with
		// the index-0 constant, so it ends up as c ^ 0x2c ^ 0x7d.
		if (data.length==1)
		{
			data[0] ^= 0x2c;
		}
		return data;
	}

	static
	{
		key = decrypt(toKeyChars(""));
	}
}

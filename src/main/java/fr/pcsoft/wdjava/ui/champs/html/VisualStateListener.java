package fr.pcsoft.wdjava.ui.champs.html;

import android.webkit.WebView;

import fr.pcsoft.wdjava.core.ResultListener;

/**
 * Web view visual-state callback. When the completion id matches the request id it was built with,
 * it runs a fixed script in the view and ignores the result. Any other id is ignored, so each
 * listener answers only its own request.
 */
class VisualStateListener extends WebView.VisualStateCallback
{
	/**
	 * Computed once when the class loads, through toKeyChars and then decrypt.
	 */
	private static final String key = decrypt(toKeyChars(""));
	
	final WDAbstractChampHTML	html;
	final long					requestId;
	final WDWebView				view;
	
	VisualStateListener(WDAbstractChampHTML html, long requestId, WDWebView view)
	{
		this.html = html;
		this.requestId = requestId;
		this.view = view;
	}
	public void onComplete(long id)
	{
		// A mismatched id means the completion belongs to another request.
		if (id == this.requestId)
		{
			this.view.executeJS(key, (ResultListener) null);
		}
	}
	// Reverses the rotating XOR applied to the constant strings
	private static String decrypt(char[] data)
	{
		int i = 0;
		int size = data.length;
		// The index modulo 5 selects one of five XOR constants, so the pattern repeats every five
		// chars.
		for (i=0; size>i;i++)
		{
			char val = data[i];
			switch (i % 5)
			{
				case 0:
				{
					val ^= 0x46;
					break;
				}
				case 1:
				{
					val ^= 0x31;
					break;
				}
				case 2:
				{
					val ^= 0x39;
					break;
				}
				case 3:
				{
					val ^= 0x7c;
					break;
				}
				default:
				{
					val ^= 0x24;
					break;
				}
			}
			data[i] = val;
		}
		return new String(data).intern();
	}
	private static char[] toKeyChars(String key)
	{
		char []data = key.toCharArray();
		// A one-char input is XORed with the index-4 constant here, then with the index-0 constant
		// in decrypt.
		if (data.length==1)
		{
			data[0] ^= 0x24;
		}
		return data;
	}
}

/*
 * Turns a JavaScript evaluation result from the web view into one of two outcomes. If the view
 * reports no error message, the raw result is unquoted, decoded and passed to onResult; otherwise
 * the message goes to onError.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.webkit.ValueCallback;

import fr.pcsoft.wdjava.core.utils.StringUtils;

public abstract class HtmlCallback implements JsValueCallback
{
	private WDWebView webView;

	@Override final public void onReceiveValue(String value)
	{
		// The error is read from the view when the result arrives, not when the script was sent.
		String errorMessage = this.webView.getErrorMessage();
		if (StringUtils.isEmpty(errorMessage))
		{
			// Strip the surrounding quotes of a string result
			onResult(WDWebView.decodeResult(StringUtils.isEmpty(value) || !value.startsWith("\"") || !value.endsWith("\"") || value.length()<2 ? value : value.substring(1, value.length()-1)));
		}
		else
		{
			onError(errorMessage);
		}
	}
	
	public abstract void onError(String errorMessage);
	public abstract void onResult(String value);
	
	public HtmlCallback(WDWebView parent)
	{
		this.webView = parent;
	}

}

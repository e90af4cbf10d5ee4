package fr.pcsoft.wdjava.ui.champs.html;

import android.webkit.WebView;

/**
 * Runnable that calls destroy on the web view it was built with, so the destruction can be posted
 * to run later.
 */
class WebViewDestroyer implements Runnable
{
	final WDAbstractChampHTML	html;
	final WebView				webView;
	
	public void run()
	{
		this.webView.destroy();
	}
	WebViewDestroyer(WDAbstractChampHTML html, WebView webView)
	{
		this.html = html;
		this.webView = webView;
	}
}

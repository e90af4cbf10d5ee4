package fr.pcsoft.wdjava.ui.champs.html;

import android.view.View;
import android.widget.TextView;

/**
 * Affiche la barre d'outils d'un champ éditeur HTML une fois le contenu de l'éditeur disponible.
 */
class ToolbarCallback extends HtmlCallback implements ViewProvider
{
	final WDChampEditeurHTML editor;

	ToolbarCallback(WDChampEditeurHTML editor)
	{
		super(editor.getWebView());
		this.editor = editor;
	}

	@Override
	public void onError(String errorMessage)
	{
	}

	@Override
	public void onResult(String value)
	{
		final HtmlWebView webView = editor.getWebView();
		if (webView != null && editor._getEtat() == 0)
		{
			webView.attachView(this);
		}
	}

	/**
	 * Vue de la barre d'outils : son titre.
	 */
	@Override
	public View getView()
	{
		final HtmlWebView webView = editor.getWebView();
		if (webView == null)
		{
			return null;
		}
		final TextView titre = new TextView(webView.getContext());
		titre.setText(editor.barreOutilsTitle != null ? editor.barreOutilsTitle : "");
		return titre;
	}
}

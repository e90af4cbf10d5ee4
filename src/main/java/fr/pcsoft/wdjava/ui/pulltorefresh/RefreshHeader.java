package fr.pcsoft.wdjava.ui.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * En-tête affiché en haut d'une liste pendant le glissement qui la rafraîchit ; son contenu est créé au premier
 * affichage (par défaut une roue de progression).
 */
public class RefreshHeader extends FrameLayout
{
	private RefreshHeaderContent content = null;

	public RefreshHeader(Context context)
	{
		super(context);
	}

	/**
	 * Crée le contenu de l'en-tête.
	 */
	protected RefreshHeaderContent createContent(final Context context)
	{
		final ProgressBar roue = new ProgressBar(context);
		return new RefreshHeaderContent()
		{
			@Override
			public View getCompPrincipal()
			{
				return roue;
			}
		};
	}

	/**
	 * @return le contenu, créé et ajouté à l'en-tête au premier appel
	 */
	public final RefreshHeaderContent getContent()
	{
		if (content == null)
		{
			content = createContent(getContext());
			final View vue = content.getCompPrincipal();
			if (vue != null && vue.getParent() == null)
				addView(vue);
		}
		return content;
	}
}

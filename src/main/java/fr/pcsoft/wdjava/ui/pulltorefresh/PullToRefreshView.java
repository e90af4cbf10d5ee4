package fr.pcsoft.wdjava.ui.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Vue affichée au-dessus d'une liste pendant le glissement qui la rafraîchit ; son contenu est créé au premier
 * affichage (par défaut une roue de progression).
 */
public class PullToRefreshView extends FrameLayout
{
	private PullToRefreshContent content = null;

	public PullToRefreshView(Context context)
	{
		super(context);
	}

	/**
	 * Crée le contenu de la vue.
	 */
	protected PullToRefreshContent createContent(final Context ctx)
	{
		final ProgressBar roue = new ProgressBar(ctx);
		return new PullToRefreshContent()
		{
			@Override
			public View getCompPrincipal()
			{
				return roue;
			}
		};
	}

	/**
	 * @return le contenu, créé et ajouté à la vue au premier appel
	 */
	public final PullToRefreshContent getContent()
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

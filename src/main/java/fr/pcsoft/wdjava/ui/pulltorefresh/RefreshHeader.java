package fr.pcsoft.wdjava.ui.pulltorefresh;

import android.content.Context;
import android.view.View;

/**
 * En-tête affiché en haut d'une liste pendant le glissement qui la rafraîchit : la vue de rafraîchissement,
 * dont le contenu est un {@link RefreshHeaderContent}.
 */
public class RefreshHeader extends PullToRefreshView
{
	public RefreshHeader(Context context)
	{
		super(context);
	}

	@Override
	protected RefreshHeaderContent createContent(final Context context)
	{
		final PullToRefreshContent contenu = super.createContent(context);
		return new RefreshHeaderContent()
		{
			@Override
			public View getCompPrincipal()
			{
				return contenu.getCompPrincipal();
			}
		};
	}
}

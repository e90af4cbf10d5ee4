package fr.pcsoft.wdjava.ui.pulltorefresh;

import android.view.View;

/**
 * Contenu d'une vue de rafraîchissement par glissement : la vue affichée.
 */
public interface PullToRefreshContent
{
	View getCompPrincipal();
}

package fr.pcsoft.wdjava.ui.pulltorefresh;

import android.view.View;

/**
 * Contenu de l'en-tête de rafraîchissement : la vue affichée pendant le glissement.
 */
public interface RefreshHeaderContent
{
	View getCompPrincipal();
}

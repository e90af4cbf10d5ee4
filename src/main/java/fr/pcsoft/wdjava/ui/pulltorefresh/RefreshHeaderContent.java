package fr.pcsoft.wdjava.ui.pulltorefresh;

/**
 * Contenu de l'en-tête de rafraîchissement : la vue affichée pendant le glissement.
 */
public interface RefreshHeaderContent extends PullToRefreshContent
{
}

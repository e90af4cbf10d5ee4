package fr.pcsoft.wdjava.ui.searchbar;

import android.content.Context;
import android.view.View;
import android.widget.SearchView;

/**
 * Barre de recherche de la barre d'action : affiche un champ de recherche, mémorise les recherches validées dans
 * l'historique de la fenêtre et prévient son écouteur.
 */
public class SearchBar implements SearchView.OnQueryTextListener
{
	/**
	 * Écouteur de la barre de recherche.
	 */
	public interface Listener
	{
		/**
		 * Le champ de recherche vient d'être affiché.
		 */
		void onSearchViewShown();

		/**
		 * Une recherche a été validée.
		 */
		void onQuerySubmitted(String query);
	}

	/**
	 * Champ de recherche
	 */
	SearchView searchView;
	/**
	 * Écouteur, null si aucun
	 */
	Listener listener;
	/**
	 * Vrai pendant un changement de requête fait par l'application (pas par l'utilisateur)
	 */
	boolean suppressQueryChange = false;
	/**
	 * Vrai entre la demande d'affichage et l'affichage effectif
	 */
	boolean pendingShow = false;

	private final String windowName;

	/**
	 * @param windowName nom de la fenêtre (clé de l'historique des recherches)
	 */
	public SearchBar(Context context, String windowName, Listener listener)
	{
		this.windowName = windowName;
		this.listener = listener;
		searchView = new QuerySearchView(this, context);
		searchView.setOnQueryTextListener(this);
		searchView.setVisibility(View.GONE);
	}

	/**
	 * @return vrai tant que la barre n'est pas libérée
	 */
	final boolean isUsable()
	{
		return searchView != null;
	}

	public final View getView()
	{
		return searchView;
	}

	public final boolean isVisible()
	{
		return isUsable() && searchView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Affiche ou masque le champ de recherche.
	 *
	 * @param indication texte d'indication affiché dans le champ vide
	 */
	public final void setVisible(boolean visible, String indication)
	{
		if (!isUsable())
			return;
		if (visible)
		{
			searchView.setQueryHint(indication);
			searchView.setQuery("", false);
			searchView.setIconified(false);
			searchView.setVisibility(View.VISIBLE);
			pendingShow = true;
			searchView.post(new SearchViewShowRunnable(this));
		}
		else
		{
			pendingShow = false;
			searchView.clearFocus();
			searchView.setVisibility(View.GONE);
		}
	}

	public final String getQuery()
	{
		return isUsable() ? searchView.getQuery().toString() : "";
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		WDSearchHistory.saveQuery(windowName, query);
		if (listener != null)
			listener.onQuerySubmitted(query);
		searchView.clearFocus();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		return suppressQueryChange;
	}

	public final void release()
	{
		if (searchView != null)
			searchView.setOnQueryTextListener(null);
		searchView = null;
		listener = null;
	}
}

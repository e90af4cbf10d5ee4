package fr.pcsoft.wdjava.ui.searchbar;

import android.view.View;

/**
     * Classe interne permettant de notifier de l'événement d'affichage par le SearchView.
     *
     */
    class SearchViewShowRunnable implements Runnable {
			final SearchBar searchBar;
        @Override
        public void run() {
            // Màj de l'indicateur d'affichage en cours.
            if(searchBar.isUsable()
                    && searchBar.searchView!=null && searchBar.searchView.getVisibility()==View.VISIBLE) {
            	searchBar.pendingShow=false;
                if(!searchBar.searchView.hasFocus()) searchBar.searchView.requestFocus();
                if (searchBar.listener != null) searchBar.listener.onSearchViewShown();
            }
        }
		SearchViewShowRunnable(SearchBar searchBar) {
			super();
			this.searchBar = searchBar;
		}
    }

package fr.pcsoft.wdjava.ui.searchbar;

import android.content.Context;
import android.widget.SearchView;

/**
     * Classe interne surchargeant SearchView afin de signaler, pendant setQuery, que le changement
     * de requète est provoqué par l'applicatif.
     *
     */
    class QuerySearchView extends SearchView {

		private final SearchBar searchBar;

		@Override
		public void setQuery(CharSequence query, boolean submit) {
            // Prise d'information sur l'état actuel.
            boolean previousState=this.searchBar.suppressQueryChange;
            // Activation de l'indicateur de suppression de demande de changement de requète.
            this.searchBar.suppressQueryChange=true;
            try {
                super.setQuery(query, submit);
            } finally {
                this.searchBar.suppressQueryChange=previousState;
            }
        }
		QuerySearchView(SearchBar searchBar, Context context) {
			super(context);
			this.searchBar = searchBar;
		}
	}

package fr.pcsoft.wdjava.ui.champs;

import android.widget.AbsListView;

/**
 * Ecouteur de défilement d'une liste en accès direct : à l'arrêt du défilement, les lignes visibles sont
 * redemandées à l'adapter (qui les lit dans la source).
 */
class ElementNode implements AbsListView.OnScrollListener
{
	final ChampListAdapter adapter;
	final ChampBase champ;

	ElementNode(ChampListAdapter adapter, ChampBase champ)
	{
		this.adapter = adapter;
		this.champ = champ;
	}

	@Override
	public void onScrollStateChanged(AbsListView vue, int etat)
	{
		if (etat == SCROLL_STATE_IDLE && champ.source != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView vue, int premierVisible, int nbVisibles, int nbTotal)
	{
	}
}

package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Suit le défilement de la vue des répétitions : défilement en cours, et demande des répétitions suivantes quand la
 * dernière répétition est affichée.
 */
final class ZRScrollListener extends RecyclerView.OnScrollListener
{
	private final WDZoneRepeteeEx zone;

	ZRScrollListener(WDZoneRepeteeEx zone)
	{
		this.zone = zone;
	}

	@Override
	public void onScrollStateChanged(RecyclerView vue, int etat)
	{
		zone.scrolling = etat != RecyclerView.SCROLL_STATE_IDLE;
	}

	@Override
	public void onScrolled(RecyclerView vue, int dx, int dy)
	{
		if (dy > 0 && zone.loadingState == LoadingState.IDLE && zone.getLastVisibleElement() >= zone.getItemCount() - 1)
		{
			zone.setLoadingState(LoadingState.LOADING);
		}
	}
}

package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adaptateur des répétitions d'une zone répétée pour sa RecyclerView : une vue de répétition par élément.
 */
public final class RepeteeAdapter extends RecyclerView.Adapter<RepeteeAdapter.RepetitionHolder>
{
	private WDZoneRepeteeEx zone;

	RepeteeAdapter(WDZoneRepeteeEx zone)
	{
		this.zone = zone;
	}

	@Override
	public RepetitionHolder onCreateViewHolder(ViewGroup parent, int type)
	{
		final WDAbstractZRRenderer.AbstractRepetitionView vue = zone.getRenderer().createRepetitionView(parent.getContext(), false);
		vue.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new RepetitionHolder(vue);
	}

	@Override
	public void onBindViewHolder(RepetitionHolder holder, int position)
	{
		zone.renderItem(holder.vue, position);
	}

	@Override
	public int getItemCount()
	{
		return zone != null && !zone.isReleased() ? zone.getItemCount() : 0;
	}

	@Override
	public long getItemId(int position)
	{
		final ItemRecord item = zone.getItemAt(position);
		return item != null ? System.identityHashCode(item) : RecyclerView.NO_ID;
	}

	/**
	 * Indique si l'élément occupe toute la largeur (une répétition occupe une colonne).
	 */
	public boolean isFullSpan(int position)
	{
		return false;
	}

	void release()
	{
		zone = null;
	}

	/**
	 * Porte la vue d'une répétition.
	 */
	static final class RepetitionHolder extends RecyclerView.ViewHolder
	{
		final WDAbstractZRRenderer.AbstractRepetitionView vue;

		RepetitionHolder(WDAbstractZRRenderer.AbstractRepetitionView vue)
		{
			super(vue);
			this.vue = vue;
		}
	}
}

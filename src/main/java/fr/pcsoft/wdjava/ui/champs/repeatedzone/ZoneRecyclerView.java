package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Vue qui affiche les lignes d'une zone répétée.
 */
class ZoneRecyclerView extends RecyclerView
{
	ZoneRecyclerView(final WDZoneRepeteeEx zone, final Context context)
	{
		super(context);
	}

	/**
	 * Libère la vue : adaptateur et écouteurs.
	 */
	void release()
	{
		clearOnScrollListeners();
		setAdapter(null);
	}
}

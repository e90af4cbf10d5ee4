package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;

/**
 * Rendu des répétitions d'une zone répétée affichée par une RecyclerView.
 */
class RuptureRenderer extends WDAbstractZRRenderer
{
	RuptureRenderer(RepeteeControl zone)
	{
		super(zone);
	}

	@Override
	public AbstractRepetitionView createRepetitionView(Context context, boolean pleinEcran)
	{
		return new RepetitionView(context, this);
	}

	/**
	 * Vue d'une répétition.
	 */
	static final class RepetitionView extends AbstractRepetitionView
	{
		RepetitionView(Context context, WDAbstractZRRenderer renderer)
		{
			super(context, renderer);
		}
	}
}

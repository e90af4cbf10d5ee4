package fr.pcsoft.wdjava.ui.champs.chart;

import android.content.Context;

import fr.pcsoft.wdjava.ui.champs.chart.render.ChartView;

/**
 * Vue d'un champ graphe : la vue du graphe, rattachée à son champ.
 */
class FullScreenView extends ChartView
{
	final WDChampGraphe champ;

	FullScreenView(WDChampGraphe champ, Context context)
	{
		super(context);
		this.champ = champ;
	}
}

package fr.pcsoft.wdjava.ui.champs.chart;

import fr.pcsoft.wdjava.ui.champs.chart.layout.Descriptor;
import fr.pcsoft.wdjava.ui.champs.chart.render.ChartTransform;

/**
 * Défilement des axes d'un graphe après un geste de défilement (exécuté dans le thread principal).
 */
final class ScrollTask implements Runnable
{
	final ChartGestureListener listener;
	final Descriptor descriptor;
	final int dx;
	final int dy;

	ScrollTask(ChartGestureListener listener, Descriptor descriptor, int dx, int dy)
	{
		this.listener = listener;
		this.descriptor = descriptor;
		this.dx = dx;
		this.dy = dy;
	}

	@Override
	public void run()
	{
		if (descriptor instanceof ChartTransform)
		{
			listener.chart.panAxes((ChartTransform) descriptor, dx, dy);
		}
	}
}

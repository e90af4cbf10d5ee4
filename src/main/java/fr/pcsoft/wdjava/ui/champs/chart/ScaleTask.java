package fr.pcsoft.wdjava.ui.champs.chart;

import fr.pcsoft.wdjava.ui.champs.chart.layout.Descriptor;
import fr.pcsoft.wdjava.ui.champs.chart.render.ChartTransform;

/**
 * Zoom d'un graphe autour du point du geste de zoom (exécuté dans le thread principal).
 */
final class ScaleTask implements Runnable
{
	final ChartGestureListener listener;
	final Descriptor descriptor;
	final float x;
	final float y;
	final float factor;

	ScaleTask(ChartGestureListener listener, Descriptor descriptor, float x, float y, float factor)
	{
		this.listener = listener;
		this.descriptor = descriptor;
		this.x = x;
		this.y = y;
		this.factor = factor;
	}

	@Override
	public void run()
	{
		if (descriptor instanceof ChartTransform)
		{
			listener.chart.zoomAt((ChartTransform) descriptor, (int) x, (int) y, factor);
		}
	}
}

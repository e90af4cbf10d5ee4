package fr.pcsoft.wdjava.ui.champs.chart;

import android.graphics.Color;

import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.TintSource;

/**
 * Couleurs automatiques des séries d'un graphe au-delà des couleurs par défaut : teintes réparties sur le cercle
 * chromatique (angle d'or), saturation et luminosité fixes.
 */
public final class ChartPalette
{
	private ChartPalette()
	{
	}

	/**
	 * @return la couleur de la série d'indice donné (à partir de 0)
	 */
	public static TintSource paletteColor(int index)
	{
		final float teinte = (float) ((Math.max(0, index) * 137.508d) % 360d);
		return ColorUtils2.obtainColor(Color.HSVToColor(new float[] { teinte, 0.65f, 0.85f }));
	}
}

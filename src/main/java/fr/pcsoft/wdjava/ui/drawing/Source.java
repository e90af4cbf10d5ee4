package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.RectF;

/**
 * Contexte de conversion des longueurs SVG en pixels : résolution et zone d'affichage (pour les pourcentages).
 */
class Source
{
	/**
	 * Taille de police par défaut (pixels), base des unités em et ex hors d'un texte.
	 */
	private static final float DEFAULT_FONT_SIZE = 16f;

	/**
	 * Résolution (points par pouce)
	 */
	private final float dpi;

	/**
	 * Zone d'affichage (référence des pourcentages), null si inconnue
	 */
	RectF viewPort;

	Source(final float dpi, final RectF viewPort)
	{
		this.dpi = dpi;
		this.viewPort = viewPort;
	}

	/**
	 * Longueur en pixels ; les pourcentages sont relatifs à la diagonale normalisée de la zone d'affichage.
	 */
	final float toPixels(final Length length)
	{
		if(length == null)
			return 0f;
		if(length.getUnit() == LengthUnit.percent)
		{
			if(viewPort == null)
				return length.getValue();
			final float w = viewPort.width();
			final float h = viewPort.height();
			return length.getValue() * (float) (Math.sqrt(w * w + h * h) / Math.sqrt(2)) / 100f;
		}
		return toPixels(length, DEFAULT_FONT_SIZE);
	}

	/**
	 * Longueur en pixels ; em, ex et les pourcentages sont relatifs à la taille de police donnée.
	 */
	final float toPixels(final Length length, final float fontSize)
	{
		if(length == null)
			return 0f;
		final float value = length.getValue();
		final LengthUnit unit = length.getUnit();
		if(unit == null)
			return value;
		switch(EnumMaps.unitMap[unit.ordinal()])
		{
			case 2:
				return value * fontSize;
			case 3:
				return value * fontSize / 2f;
			case 4:
				return value * dpi;
			case 5:
				return value * dpi / 2.54f;
			case 6:
				return value * dpi / 25.4f;
			case 7:
				return value * dpi / 72f;
			case 8:
				return value * dpi / 6f;
			case 9:
				return value * fontSize / 100f;
			default:
				return value;
		}
	}

	/**
	 * Couleur RGB avec l'alpha de l'opacité (0 à 1).
	 */
	static int withOpacity(final int color, final float opacity)
	{
		final int alpha = Math.round(Math.max(0f, Math.min(1f, opacity)) * 255f);
		return (alpha << 24) | (color & 0xFFFFFF);
	}
}
